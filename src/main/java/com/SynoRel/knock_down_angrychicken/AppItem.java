/*
 * Holds the data for one app entry. AppListAdapter reads the description and icon URL from it to
 * fill a row, and matches the search query against the description.
 */
package com.SynoRel.knock_down_angrychicken;

public class AppItem {
    /**
     * The fields are public and also have setters, but only description, iconUrl and packageName
     * have getters.
     */
    public String description;
    public String iconUrl;
    public String packageName;
    public String category;
    public String rating;
    public String url;
    public String label;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
