package com.zalvevia.accountancyapp.Models;

/**
 * The answer of a route that no screen calls; nothing in it is read.
 */
public class UploadResponse {
}
