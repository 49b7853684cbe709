/*
 * Value holder for one cell of the picture chooser grid: a display name, a file path, a text field
 * and a size, all fixed at construction.
 */
package com.selnenia.pslschedule.picchooser;

class GridItem {
    final String name;
    final String path;
    final String imageTaken;
    final long imageSize;

    public GridItem(String name, String path, String imageTaken, long imageSize) {
        this.name = name;
        this.path = path;
        this.imageTaken = imageTaken;
        this.imageSize = imageSize;
    }
}
