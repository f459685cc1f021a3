/*
 * Declares no members; it is the type returned by getUsernamePassword and getUsrEpwd.
 */
package it.zh.giupoputility.estensioni;

public interface UserEPwdInt {
	
}
