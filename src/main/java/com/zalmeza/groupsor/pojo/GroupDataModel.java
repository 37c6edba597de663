/*
 * Holds one group's fetched data as strings: icon, title, description, tags, code, link, and the
 * id and name of its category, country and language. Utils builds one per JSON object. Every field
 * has a getter and there are no setters. Only the link is final.
 */
package com.zalmeza.groupsor.pojo;

public class GroupDataModel {
    String groupIcon;
    String groupTitle;
    String groupCategory;
    String groupCountry;
    String groupLanguage;
    String strCode;
    String catId;

    public String getStrLink() {
        return strLink;
    }

    /**
     * The only final field; the others are package-private, so code in this package can reassign
     * them.
     */
    private final String strLink;

    public String getGroupDesc() {
        return groupDesc;
    }

    String groupDesc;

    public String getStrCode() {
        return strCode;
    }

    public String getCatId() {
        return catId;
    }

    public String getcId() {
        return cId;
    }

    public String getlId() {
        return lId;
    }

    String cId;
    String lId;

    /**
     * Parameter order differs from field order: each id comes just before its name (catId,
     * groupCategory; cId, groupCountry; lId, groupLanguage), and all twelve strings are stored as
     * given.
     */
    public GroupDataModel(String groupIcon, String groupTitle, String catId, String groupCategory, String cId, String groupCountry, String lId, String groupLanguage, String strCode, String strLink, String groupDesc, String tags) {
        this.groupIcon = groupIcon;
        this.groupTitle = groupTitle;
        this.groupCategory = groupCategory;
        this.groupCountry = groupCountry;
        this.groupLanguage = groupLanguage;
        this.strCode = strCode;
        this.catId = catId;
        this.cId = cId;
        this.lId = lId;
        this.strLink = strLink;
        this.groupDesc = groupDesc;
        this.tags = tags;
    }

    public String getTags() {
        return tags;
    }

    String tags;

    public String getGroupIcon() {
        return groupIcon;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getGroupCategory() {
        return groupCategory;
    }

    public String getGroupCountry() {
        return groupCountry;
    }

    public String getGroupLanguage() {
        return groupLanguage;
    }
}
