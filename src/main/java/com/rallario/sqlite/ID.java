/*
 * Lets an entity receive the row id that insert gets back.
 */
package com.rallario.sqlite;

public interface ID {

    public long getId();

    public void setId(long id);
}
