/*
 * Serializable holder for one menu entry: a name, a description, an icon as an Integer and a badge
 * count, each a plain get/set pair with no checks.
 */
package app.extinguisher;

import java.io.Serializable;

/**
 * 菜单项：名称、说明、图标资源和角标数量
 */
public class CategoryItem implements Serializable {
    private String name;
    private String desc;
    /**
     * Boxed, so an icon that was never set reads back as null rather than 0.
     */
    private Integer img;
    /**
     * null or 0 shows no badge.
     */
    private Integer badge;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getImg() {
        return img;
    }

    public void setImg(Integer img) {
        this.img = img;
    }

    public Integer getBadge() {
        return badge;
    }

    public void setBadge(Integer badge) {
        this.badge = badge;
    }
}
