/*
 * Models a three-level tree: a data list of provinces, each with a data list of cities, each with
 * a data list of districts, and every level carrying a code and a name. All four classes implement
 * Serializable with a fixed serialVersionUID, so each level meets Java serialization's
 * requirement.
 */
package com.pritatra.paiker.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 省市区三级数据(assets 中的 json)
 */
public class SelectEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Reading a chosen district walks down by position. For example, positions 2, 0 and 5 give
     * getData().get(2).getData().get(0).getData().get(5), and get throws IndexOutOfBoundsException
     * if any position is past the end of its list.
     */
    private List<ProvinceBean> data;

    public List<ProvinceBean> getData() {
        return data;
    }

    public void setData(List<ProvinceBean> data) {
        this.data = data;
    }

    /**
     * Java serialization writes the whole object graph, so each nested level must be Serializable
     * too. If any level lacked it, writing the tree would throw NotSerializableException.
     */
    public static class ProvinceBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String code;
        private String name;
        private List<CityBean> data;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<CityBean> getData() {
            return data;
        }

        public void setData(List<CityBean> data) {
            this.data = data;
        }

        public static class CityBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private String code;
            private String name;
            private List<DistrictBean> data;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<DistrictBean> getData() {
                return data;
            }

            public void setData(List<DistrictBean> data) {
                this.data = data;
            }

            public static class DistrictBean implements Serializable {
                private static final long serialVersionUID = 1L;

                private String code;
                private String name;

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
