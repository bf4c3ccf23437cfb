package com.aldelix.fellow.network.bean.meta;

/**
 * The type Multi voice.
 */
public class MultiVoice {

    /**
     * 标识
     */
    public String itemId;

    /**
     * 文本
     */
    public String text;

    /**
     * 方言文本
     */
    public String dialectText;

    /**
     * dialect名称
     */
    public String dialectName;
}
