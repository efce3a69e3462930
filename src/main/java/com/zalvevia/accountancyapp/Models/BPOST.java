package com.zalvevia.accountancyapp.Models;

/**
 * A section that the user has bought. The server marks bought sections in the course tree, so
 * nothing in it is read here.
 */
public class BPOST {
}
