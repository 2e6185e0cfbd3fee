/*
 * Plain mutable holder for one metadata entry: an id, a list of integer tags, several text fields
 * and a set of integer ranking and paging values. It has no logic, no parceling and no validation,
 * and each accessor reads or writes its field directly.
 */
package com.drateno.chat.model;

import java.util.List;

public class MessageMetadata {
    private long id;
    private List<Integer> tags;
    private String label;
    private String code;
    private String title;
    private String summary;
    private String note;
    /**
     * Boxed, so an unset ordinal stays null, unlike the int fields below, which default to 0.
     */
    private Integer ordinal;
    private int rank;
    private int score;
    private int weight;
    private int level;
    private int pageSize;
    /**
     * Starts at -1 rather than the int default 0, so an untouched instance can be told apart from
     * one explicitly set to 0.
     */
    private int sortOrder = -1;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getTags.
     */
    public void setTags(List<Integer> tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getRank() {
        return rank;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getScore() {
        return score;
    }

    public int getLevel() {
        return level;
    }

    public int getWeight() {
        return weight;
    }

    public String getCode() {
        return code;
    }

    public long getId() {
        return id;
    }

    public List<Integer> getTags() {
        return tags;
    }

    public Integer getOrdinal() {
        return ordinal;
    }
}
