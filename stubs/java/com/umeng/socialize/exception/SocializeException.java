/* Stand-in for the Umeng social SDK, which no registry serves (see UMSocialService). */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
