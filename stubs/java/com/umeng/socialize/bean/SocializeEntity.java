/*
 * Stand-in for the Umeng social SDK, which no registry serves (see UMSocialService).
 * Handed to SnsPostListener.onComplete; the code reads nothing from it.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
