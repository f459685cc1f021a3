/*
 * Declares no members, so implementing it adds no required methods.
 */
package it.zh.giupoputility.estensioni;

public interface FileSenderInt{

}
