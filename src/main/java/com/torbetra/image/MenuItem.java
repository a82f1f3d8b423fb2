package com.torbetra.image;

/**
 * One entry of Pic's panels: the id that the listeners switch on, the text shown (title, read by
 * the listeners as name) and the asset path filter of an illustration category.
 */
final class MenuItem {

    final int id;

    final String title;

    /** The same text as title, under the name the listeners read. */
    final String name;

    final String imgPath;

    MenuItem(int id, String title, String imgPath, String extra) {
        this.id = id;
        this.title = title;
        this.name = this.title;
        this.imgPath = imgPath;
    }
}
