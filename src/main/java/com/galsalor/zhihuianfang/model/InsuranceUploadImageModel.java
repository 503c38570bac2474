package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of the insurance photo upload: the Image of UploadImageModel, holding the addresses of
 * the stored photos joined by commas.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InsuranceUploadImageModel extends UploadImageModel {
}
