/*
 * Package-private unchecked IllegalArgumentException subtype that only carries a message.
 */
package com.ixvevio.firstsecretary_Encryption;

class InvalidBase64CharacterException extends IllegalArgumentException
{
    InvalidBase64CharacterException(String cause)
    {
        super(cause);
    }
}
