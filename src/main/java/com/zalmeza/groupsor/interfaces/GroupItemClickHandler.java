package com.zalmeza.groupsor.interfaces;

/**
 * Click callbacks for a group entry; each passes the link, code, id-name pair or tag involved.
 */
public interface GroupItemClickHandler {
    public void onJoinGroup(String groupLink);
    public void onShareGroup(String groupLink);
    public void onGroupIconClick(String groupLink, String icon);
    public void onGroupClick(String groupCode);
    public void onLanguageClick(String languageId, String language);
    public void onCountryClick(String countryId, String countryName);
    public void onCategoryClick(String categoryId, String category);
    public void onTagClick(String tag);
}
