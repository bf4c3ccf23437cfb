package com.aldelix.fellow.network.bean.meta;

/**
 * The type Tweet comment.
 */
public class TweetComment {
    /**
     * Fields are private with plain accessors. Setters store values unchecked.
     */
    private long subid;

    private long twid;

    /**
     * twid and subid mirror the same-named long fields in Tweet.
     */
    private long twCid;

    private String content;

    /**
     * This stays null unless setPublishUser is called. getPublishUser returns it as stored.
     */
    private User publishUser;

    /**
     * No timestamp is set by default, so publishTime is 0 until setPublishTime runs.
     */
    private long publishTime;

    /**
     * Gets subid.
     *
     * @return the subid
     */
    public long getSubid() {
        return subid;
    }

    /**
     * Sets subid.
     *
     * @param subid the subid
     */
    public void setSubid(long subid) {
        this.subid = subid;
    }

    /**
     * Gets twid.
     *
     * @return the twid
     */
    public long getTwid() {
        return twid;
    }

    /**
     * Sets twid.
     *
     * @param twid the twid
     */
    public void setTwid(long twid) {
        this.twid = twid;
    }

    /**
     * Gets tw cid.
     *
     * @return the tw cid
     */
    public long getTwCid() {
        return twCid;
    }

    /**
     * Sets tw cid.
     *
     * @param twCid the tw cid
     */
    public void setTwCid(long twCid) {
        this.twCid = twCid;
    }

    /**
     * Gets content.
     *
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * Sets content.
     *
     * @param content the content
     */
    public void setContent(String content) {
        // This stores the string as given, null included.
        this.content = content;
    }

    /**
     * Gets publish user.
     *
     * @return the publish user
     */
    public User getPublishUser() {
        return publishUser;
    }

    /**
     * Sets publish user.
     *
     * @param publishUser the publish user
     */
    public void setPublishUser(User publishUser) {
        this.publishUser = publishUser;
    }

    /**
     * Gets publish time.
     *
     * @return the publish time
     */
    public long getPublishTime() {
        return publishTime;
    }

    /**
     * Sets publish time.
     *
     * @param publishTime the publish time
     */
    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }
}
