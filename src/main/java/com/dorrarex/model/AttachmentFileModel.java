/*
 * Declares only a serialVersionUID; it has no fields of its own.
 */
package com.dorrarex.model;

import java.io.Serializable;

/**
 * 借款附件中的单个文件
 */
public class AttachmentFileModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
