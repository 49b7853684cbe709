/*
 * Grid entry for one image folder, adding its folder id and an image count that starts at one.
 */
package com.selnenia.pslschedule.picchooser;

class BucketItem extends GridItem {
    final int id;
    int images = 1;

    public BucketItem(String bucketName, String path, String duration, int id) {
        super(bucketName, path, duration, 0);
        this.id = id;
    }
}
