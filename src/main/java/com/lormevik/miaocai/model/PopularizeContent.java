package com.lormevik.miaocai.model;

/**
 * The promotion content from the server (getBannerInfo): the home pop-up banner, the side-menu
 * banner and the side-menu link, plus how often the pop-up may show a day ("count").
 */
public class PopularizeContent {

    private String ret;
    private String count;
    private IndexBanenrBean indexBanenr;
    private LeftBanenrBean leftBanenr;
    private LeftJumpBean leftJump;

    public String getRet() {
        return ret;
    }

    public String getCount() {
        return count;
    }

    public IndexBanenrBean getIndexBanenr() {
        return indexBanenr;
    }

    public LeftBanenrBean getLeftBanenr() {
        return leftBanenr;
    }

    public LeftJumpBean getLeftJump() {
        return leftJump;
    }

    /**
     * The pop-up banner shown on the home screen.
     */
    public static class IndexBanenrBean {

        private String imgUrl;
        private String linkUrl;
        private String urlTitle;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getUrlTitle() {
            return urlTitle;
        }
    }

    /**
     * The banner image in the side menu. Its title key is "urltitle" (lower-case t).
     */
    public static class LeftBanenrBean {

        private String imgUrl;
        private String linkUrl;
        private String urltitle;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getUrltitle() {
            return urltitle;
        }
    }

    /**
     * The text link in the side menu.
     */
    public static class LeftJumpBean {

        private String title;
        private String content;
        private String linkUrl;
        private String urlTitle;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getUrlTitle() {
            return urlTitle;
        }
    }
}
