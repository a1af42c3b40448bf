/*
 * Stand-in for Facebook Audience Network's ad (not served here): what its callbacks name.
 */
package com.facebook.ads;

public interface Ad {
}
