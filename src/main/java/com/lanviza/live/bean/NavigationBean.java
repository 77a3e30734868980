package com.lanviza.live.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A channel group; items holds its subgroups and may be null. Ids -100 (login) and -101
 * (favourites) mark the entries the app adds itself.
 */
public class NavigationBean implements Serializable {
    /**
     * Fixed so that serialized copies keep reading after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Integer may be null; use equals, or null-check before unboxing to compare with -100 or -101.
     */
    private Integer id;
    private String title;
    private List<NavigationBean> items;
    /**
     * Client-side index of this group in the list it was found in.
     */
    private transient int lposition;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<NavigationBean> getItems() {
        return items;
    }

    /**
     * Transient: a deserialized bean returns 0 here until setLposition runs again.
     */
    public int getLposition() {
        return lposition;
    }

    public void setLposition(int lposition) {
        this.lposition = lposition;
    }
}
