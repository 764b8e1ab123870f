/*
 * Holds a requestor's first and last name; toString joins them as FirstName=...|LastName=...,
 * which CreditInfo.toString places first in its own text.
 */
package com.acme.sample;

public class PersonInfo
{
	private String FirstName;
	private String LastName;

	public String getFirstName()
	{
		return FirstName;
	}

	public String getLastName()
	{
		return LastName;
	}

	public void setFirstName(String value)
	{
		FirstName = value;
	}

	public void setLastName(String value)
	{
		LastName = value;
	}

	public String toString()
	{
		return "FirstName=" + FirstName
		  + "|LastName=" + LastName;
	}
}
