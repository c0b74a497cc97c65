/*
 * Wraps a response's courseware list. Each ListBean is Serializable, so a single item can be
 * passed whole to another screen.
 */
package com.obvetor.library_base.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 小节下的课件列表（接口应答）。本地已下载的记录是 common.dao.CourseWare。
 */
public class CourseWare {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * 一个课件；经 ARouter withSerializable 传给下载页。downLoad 只在本地标记是否已下载。
     */
    public static class ListBean implements Serializable {
        /**
         * Fixed version id for Java serialization; changing it makes previously serialized items
         * fail to deserialize.
         */
        private static final long serialVersionUID = 1L;

        private String id;
        private String name;
        private String sectionId;
        /**
         * Stored as free text; this class checks no allowed set of types.
         */
        private String type;
        private String url;
        private String createTime;
        /**
         * Defaults to false, so an item reads as not downloaded unless the response itself carries
         * downLoad or local code sets it.
         */
        private boolean downLoad;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSectionId() {
            return sectionId;
        }

        public void setSectionId(String sectionId) {
            this.sectionId = sectionId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public boolean isDownLoad() {
            return downLoad;
        }

        public void setDownLoad(boolean downLoad) {
            this.downLoad = downLoad;
        }
    }
}
