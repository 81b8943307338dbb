/*
 * Entity holding one image string; the Serializable clause repeats what Entity supplies.
 */
package com.tellevan.entity;

import java.io.Serializable;

public class ShareURL extends Entity implements Serializable {


    public String share_image;
}
