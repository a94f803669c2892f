/*
 * Empty EventBus marker that LoginSession posts after it saves a token.
 */
package com.miromex.civet.login;

public class LoginSuccessEvent {
}
