package com.zalmeza.groupsor.interfaces;

/**
 * Click callbacks for a group entry; each passes the link, code-name pair or tags involved.
 */
public interface GroupItemClickHandler {
    public void onJoinGroup(String groupLink);
    public void onShareGroup(String groupLink);
    public void onGroupIconClick(String groupName, String icon);
    public void onGroupClick(String groupLink);
    public void onLanguageClick(String languageCode, String language);
    public void onCountryClick(String countryCode, String countryName);
    public void onCategoryClick(String categoryCode, String category);
    public void onTagClick(String tags);
}
