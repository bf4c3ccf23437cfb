package com.aldelix.fellow.network.bean.meta;

/**
 * The type Tweet.
 */
public class Tweet {
    /**
     * Fields are private and reached only through the accessors below. Setters store values as
     * given, with no checks.
     */
    private long subid;
    private long twid;
    private String content;
    private String imgUri;
    /**
     * The fully qualified name points to the same Resource class in this package, as getAudio and
     * setAudio use.
     */
    private com.aldelix.fellow.network.bean.meta.Resource audio;
    /**
     * Counts are plain ints. Setters accept any value, including negatives, without checking.
     */
    private int commentCnt;
    private int likeCnt;
    private int shareCnt;
    private User publishUser;
    /**
     * publishTime is a raw long, and its unit is whatever the caller sets.
     */
    private long publishTime;
    /**
     * deleted and like default to false until set. isDeleted and isLike read them directly.
     */
    private boolean deleted;
    private boolean like;
    /**
     * This stays null unless setTargetSubject is called, so callers of getTargetSubject should
     * check for null.
     */
    private Subject targetSubject;

    /**
     * Is deleted boolean.
     *
     * @return the boolean
     */
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Sets deleted.
     *
     * @param deleted the deleted
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Gets target subject.
     *
     * @return the target subject
     */
    public Subject getTargetSubject() {
        return targetSubject;
    }

    /**
     * Sets target subject.
     *
     * @param targetSubject the target subject
     */
    public void setTargetSubject(Subject targetSubject) {
        this.targetSubject = targetSubject;
    }

    /**
     * Is like boolean.
     *
     * @return the boolean
     */
    public boolean isLike() {
        return like;
    }

    /**
     * Sets like.
     *
     * @param like the like
     */
    public void setLike(boolean like) {
        // This only sets this tweet's flag. likeCnt is not changed with it.
        this.like = like;
    }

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
        this.content = content;
    }

    /**
     * Gets img uri.
     *
     * @return the img uri
     */
    public String getImgUri() {
        return imgUri;
    }

    /**
     * Sets img uri.
     *
     * @param imgUri the img uri
     */
    public void setImgUri(String imgUri) {
        this.imgUri = imgUri;
    }

    /**
     * Gets audio.
     *
     * @return the audio
     */
    public Resource getAudio() {
        return audio;
    }

    /**
     * Sets audio.
     *
     * @param audio the audio
     */
    public void setAudio(Resource audio) {
        // This stores the reference as given. No copy is made.
        this.audio = audio;
    }

    /**
     * Gets comment cnt.
     *
     * @return the comment cnt
     */
    public int getCommentCnt() {
        return commentCnt;
    }

    /**
     * Sets comment cnt.
     *
     * @param commentCnt the comment cnt
     */
    public void setCommentCnt(int commentCnt) {
        // This overwrites the count. No increment or bound is applied here.
        this.commentCnt = commentCnt;
    }

    /**
     * Gets like cnt.
     *
     * @return the like cnt
     */
    public int getLikeCnt() {
        return likeCnt;
    }

    /**
     * Sets like cnt.
     *
     * @param likeCnt the like cnt
     */
    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    /**
     * Gets share cnt.
     *
     * @return the share cnt
     */
    public int getShareCnt() {
        return shareCnt;
    }

    /**
     * Sets share cnt.
     *
     * @param shareCnt the share cnt
     */
    public void setShareCnt(int shareCnt) {
        this.shareCnt = shareCnt;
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
