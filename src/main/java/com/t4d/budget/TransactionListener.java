package com.t4d.budget;

/** An interface that defines the basic methods necessary to observe a TransactionModel object*/
public interface TransactionListener {
	/** a listener will use this method as a call back, when the transaction info changes */
	void transactionInfoChanged();
}
