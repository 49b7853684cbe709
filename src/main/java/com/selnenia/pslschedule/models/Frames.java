package com.selnenia.pslschedule.models;

/**
 * Overlay pictures (frames and caps) for the photo editor. Each Data names one picture by its
 * file, e.g. "frames/frame1.png" in the assets.
 */
public class Frames {

    public static class Data {

        private String sFile;

        public Data(String sFile) {
            this.sFile = sFile;
        }

        public String getSFile() {
            return sFile;
        }
    }
}
