/*
 * Holds one credit request as a serializable bean of plain fields with getters and setters; the
 * credit request responder fills address, amount, risk factor and approval on it across
 * activities, and toString joins every field with '|' separators.
 */
package com.acme.sample;

import com.ibm.workflow.schema.Schema;

import java.io.Serializable;

public class CreditInfo implements Schema.Tag.Parameter, Serializable
{
  private static final long serialVersionUID = 1L;

	private PersonInfo CreditRequestor;
	private String Address;
	private String RiskFactor;
	private String AddApproval;
	/**
	 * Set by the collect step to the last name's length times 10000, so a five-letter last name
	 * gives 50000.
	 */
	private long CreditAmount;

	public String getAddApproval()
	{
		return AddApproval;
	}

	public String getAddress()
	{
		return Address;
	}

	public long getCreditAmount()
	{
		return CreditAmount;
	}

	public PersonInfo getCreditRequestor()
	{
		return CreditRequestor;
	}

	public String getRiskFactor()
	{
		return RiskFactor;
	}

	public void setAddApproval(String value)
	{
		AddApproval = value;
	}

	public void setAddress(String value)
	{
		Address = value;
	}

	public void setCreditAmount(long amount)
	{
		CreditAmount = amount;
	}

	public void setCreditRequestor(PersonInfo requestor)
	{
		CreditRequestor = requestor;
	}

	public void setRiskFactor(String value)
	{
		RiskFactor = value;
	}

	public String toString()
	{
		// Needs CreditRequestor set, since a null requestor makes this call throw
		// NullPointerException.
		return CreditRequestor.toString()
		  + "|Address=" + Address
		  + "|RiskFactor=" + RiskFactor
		  + "|AddAproval=" + AddApproval
		  + "|CreditAmount=" + CreditAmount;
	}
}
