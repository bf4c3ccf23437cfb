package com.aldelix.fellow.network.bean.meta;

/**
 * Gets multi voice sample bean.
 */
public class GetMultiVoiceSampleBean {

    /**
     * 示例列表
     */
    public MultiVoice[] itemArray;
}
