/*
 * Checked exception with a message; setName catches it and simply renames.
 */
package com.t4d.budget;

public class AccountNotFoundException extends Exception
{
    public AccountNotFoundException (String s)
    {
        super(s);
    }
}
