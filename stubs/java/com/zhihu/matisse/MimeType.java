package com.zhihu.matisse;

/**
 * Stand-in for Matisse's MimeType (com.zhihu.matisse), which no registry here serves: the kind of
 * file the system picker is asked for.
 */
public enum MimeType {
    IMAGE("image/*");

    final String type;

    MimeType(String type) {
        this.type = type;
    }

    public static MimeType ofImage() {
        return IMAGE;
    }
}
