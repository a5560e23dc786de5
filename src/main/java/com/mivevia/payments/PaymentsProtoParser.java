/*
 * Reads payment methods and transactions out of the children of a protocol reply node. Each
 * child's tag picks the kind of object to build, and its attributes are collected by name;
 * attribute names not handled are ignored. A method with no usable country falls back to the one
 * given at construction. An exception while building one object is logged and that child is
 * dropped, so the rest of the list still comes back. parseAccount runs both parsers over the same
 * node and wraps the two lists in one account.
 */
package com.mivevia.payments;

import android.text.TextUtils;

import com.mivevia.JidRegistry;
import com.mivevia.protocol.ProtocolNode;
import com.lanvedor.util.Log;
import com.lanvedor.util.Preconditions;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class PaymentsProtoParser
{
	/**
	 * Tells whether a transaction's sender is the current account and supplies the JID for a
	 * missing receiver.
	 */
	private JidRegistry userAccount;
	/**
	 * Country used when a method node yields none, whether cc is absent or fromCode gives null for
	 * it.
	 */
	private PaymentCountry defaultAddress;
	/**
	 * Supplies the data store each bank method is built with.
	 */
	private PaymentRegionConfig paymentStore;
	
	PaymentsProtoParser(final JidRegistry jidRegistry, final PaymentCountry paymentCountry, final PaymentRegionConfig paymentRegionConfig)
	{
		this.userAccount = jidRegistry;
		this.defaultAddress = paymentCountry;
		this.paymentStore = paymentRegionConfig;
	}
	
	/**
	 * Returns null, not an empty list, when the node or its children are missing or empty.
	 * Otherwise the list has one entry per child that was recognised and built without error, in
	 * child order.
	 */
	public final ArrayList<BankAccount> parsePaymentMethods(final ProtocolNode node)
	{
		if (node == null || node.children == null || node.children.length <= 0)
		{
			return null;
		}
		
		final ArrayList<BankAccount> arrayList = new ArrayList<BankAccount>(node.children.length);
		
		for (int i = 0; i < node.children.length; ++i)
		{
			final ProtocolNode protocolNode = Preconditions.checkNotEmpty(node.getChild(i));
			int methodType = 0;
			
			detectType:
			{
				// Tag matching ignores case here. Types 1, 2 and 3 select the debit, bank and
				// wallet branches below, and 0 means the child is skipped.
				if ("debit".equalsIgnoreCase(protocolNode.tag))
				{
					methodType = 1;
					break detectType;
				}
				if ("bank".equalsIgnoreCase(protocolNode.tag))
				{
					methodType = 2;
					break detectType;
				}
				if ("wallet".equalsIgnoreCase(protocolNode.tag))
				{
					methodType = 3;
				}
				break detectType;
			}
			
			switch (methodType)
			{
				case 1:
				{
					String credential = null;
					String last4 = null;
					String cardType = null;
					PaymentCountry pc = null;
					Preconditions.checkNotEmpty((Object)protocolNode.attributes);
					
					for (int j = 0; j < protocolNode.attributes.length; ++j)
					{
						final String name = protocolNode.attributes[j].first;
						final String token = protocolNode.attributes[j].second;
						
						if (name.equals("credential-id"))
						{
							credential = token;
						}
						else if (name.equals("last4"))
						{
							last4 = token;
						}
						else if (name.equals("card-type"))
						{
							cardType = token;
						}
						else if (name.equals("expiry-month"))
						{
							Integer.parseInt(token);
						}
						else if (name.equals("expiry-year"))
						{
							Integer.parseInt(token);
						}
						else if (name.equals("zipcode"))
						{
							// cards do not keep the zipcode
						}
						else if (name.equals("cc"))
						{
							pc = PaymentCountry.fromCode(token);
						}
						else if (name.equals("def-payment"))
						{
							Boolean.parseBoolean(token);
						}
						else if (name.equals("def-payout"))
						{
							Boolean.parseBoolean(token);
						}
					}
					
					if (pc == null)
					{
						pc = defaultAddress;
					}
					
					// A card that fails to build is logged and left out of the list.
					try
					{
						final BankAccount card = DebitCard.create(pc, credential, last4, cardType);
						arrayList.add(card);
					}
					catch (Exception ex)
					{
						Log.w("PAY: PaymentsProtoParser when init-ing card: ", ex);
					}
					
					continue;
				}
				
				case 2:
				{
					String credentialId = null;
					String accountNumber = null;
					String bankName = null;
					String zipcode = null;
					boolean defDebit = false;
					boolean defCredit = false;
					PaymentCountry pc = null;
					long created = 0L;
					
					try
					{
						Preconditions.checkNotEmpty((Object)protocolNode.attributes);
						
						for (int j = 0; j < protocolNode.attributes.length; ++j)
						{
							final String token = protocolNode.attributes[j].first;
							final String token2 = protocolNode.attributes[j].second;
							
							if (token.equals("credential-id"))
							{
								credentialId = token2;
							}
							else if (token.equals("account-number"))
							{
								accountNumber = token2;
							}
							else if (token.equals("bank-name"))
							{
								bankName = token2;
							}
							else if (token.equals("zipcode"))
							{
								zipcode = token2;
							}
							else if (token.equals("cc"))
							{
								pc = PaymentCountry.fromCode(token2);
							}
							else if (token.equals("default-debit"))
							{
								// Only the exact string "1" marks a default. The flag is passed on
								// as 2 when set and 0 when not.
								defDebit = token2.equals("1");
							}
							else if (token.equals("default-credit"))
							{
								defCredit = token2.equals("1");
							}
							else if (token.equals("created"))
							{
								// created arrives in seconds and is scaled to milliseconds as a
								// long.
								created = Long.parseLong(token2) * 1000L;
							}
						}
						
						if (pc == null)
						{
							pc = defaultAddress;
						}
						
						final PaymentRegionConfigDataStore dataStore = Preconditions.checkNotEmpty(paymentStore.getDataStore());
						// Hands the raw bank node to the data store before the method is built
						// with that store.
						dataStore.setNode(0, protocolNode);
						final BankAccount bank = BankPaymentMethod.create(pc, credentialId, zipcode, created, -1L, defDebit ? 2 : 0, defCredit ? 2 : 0, accountNumber, bankName, (String)null, dataStore);
						arrayList.add(bank);
					}
					catch (Exception ex)
					{
						Log.w("PAY: PaymentsProtoParser when creating bank: ", ex);
					}
					
					break;
				}
				
				case 3:
				{
					String credential = null;
					String name = null;
					PaymentCountry pc = null;
					String balance = null;
					long created = 0L;
					
					for (int j = 0; j < protocolNode.attributes.length; ++j)
					{
						final String token = protocolNode.attributes[j].first;
						final String token2 = protocolNode.attributes[j].second;
						
						if (token.equals("credential-id"))
						{
							credential = token2;
						}
						else if (token.equals("name"))
						{
							name = token2;
						}
						else if (token.equals("cc"))
						{
							pc = PaymentCountry.fromCode(token2);
						}
						else if (token.equals("def-payment"))
						{
							Boolean.parseBoolean(token2);
						}
						else if (token.equals("def-payout"))
						{
							Boolean.parseBoolean(token2);
						}
						else if (token.equals("balance"))
						{
							balance = token2;
						}
						else if (token.equals("ts"))
						{
							// The timestamp arrives in seconds and is stored in milliseconds.
							created = Integer.parseInt(token2) * 1000L;
						}
					}
					
					if (pc == null)
					{
						pc = defaultAddress;
					}
					
					try
					{
						// An empty or missing balance becomes null rather than zero. A non-numeric
						// balance makes BigDecimal throw, and the wallet is logged and dropped.
						final AccountPaymentMethod wallet = AccountPaymentMethod.create(pc, credential, name, (!TextUtils.isEmpty(balance)) ? new BigDecimal(balance) : null);
						wallet.createdMillis = created;
						arrayList.add(wallet);
					}
					catch (Exception ex)
					{
						Log.w("PAY: PaymentsProtoParser when creating wallet: ", ex);
					}
					
					break;
				}
				
				default:
					break;
			}
		}
		
		return arrayList;
	}
	
	/**
	 * Follows the same null rule as parsePaymentMethods. Only children whose tag is exactly
	 * "transaction" are read; this match is case-sensitive, unlike the method tags.
	 */
	public final ArrayList<PaymentTransaction> parseTransactions(final ProtocolNode node)
	{
		if (node == null || node.children == null || node.children.length <= 0)
		{
			return null;
		}
		
		final ArrayList<PaymentTransaction> arrayList = new ArrayList<PaymentTransaction>(node.children.length);
		
		for (int i = 0; i < node.children.length; ++i)
		{
			final ProtocolNode protocolNode = Preconditions.checkNotEmpty(node.getChild(i));
			
			if ("transaction".equals(protocolNode.tag))
			{
				String id = null;
				String sender = null;
				String receiver = null;
				String message_id = null;
				String currency = null;
				String amount = null;
				long ts = -1L;
				String status = null;
				String credential = null;
				String err_code = null;
				String bank_id = null;
				
				Preconditions.checkNotEmpty((Object)protocolNode.attributes);
				
				for (int j = 0; j < protocolNode.attributes.length; ++j)
				{
					final String token = protocolNode.attributes[j].first;
					final String v = protocolNode.attributes[j].second;
					
					if (token.equals("id"))
					{
						id = v;
					}
					else if (token.equals("amount"))
					{
						amount = v;
					}
					else if (token.equals("currency"))
					{
						currency = v;
					}
					else if (token.equals("sender"))
					{
						sender = v;
					}
					else if (token.equals("receiver"))
					{
						receiver = v;
					}
					else if (token.equals("message-id"))
					{
						message_id = v;
					}
					else if (token.equals("ts"))
					{
						// ts stays -1 when absent; otherwise seconds are scaled to milliseconds.
						ts = Integer.parseInt(v) * 1000L;
					}
					else if (token.equals("status"))
					{
						status = v;
					}
					else if (token.equals("credential-id"))
					{
						credential = v;
					}
					else if (token.equals("error-code"))
					{
						err_code = v;
					}
					else if (token.equals("bank-transaction-id"))
					{
						bank_id = v;
					}
					else if (token.equals("nodal"))
					{
						"1".equals(v);
					}
				}
				
				try
				{
					final Currency cy = Currency.fromCode(currency);
					PaymentTransaction transaction;
					
					// The sender sets the direction: the current account as sender makes an
					// outgoing transaction, any other an incoming one. For incoming ones, a
					// missing receiver is filled with the current account's JID. Amounts are
					// parsed at the currency's fraction scale.
					if (userAccount.isSelf(sender))
					{
						transaction = PaymentTransaction.createOutgoing(sender, receiver, cy, Amount.parse(amount, cy.fractionScale), -1L);
					}
					else
					{
						if (TextUtils.isEmpty(receiver))
						{
							receiver = Preconditions.checkNotEmpty(userAccount.getAccount()).jid;
						}
						
						transaction = PaymentTransaction.createIncoming(sender, receiver, cy, Amount.parse(amount, Currency.fromCode(currency).fractionScale), -1L);
					}
					
					if (!TextUtils.isEmpty(message_id))
					{
						transaction.setMessageId(message_id);
					}
					
					if (transaction != null)
					{
						// Status, timestamp, credential, error code and bank transaction id are
						// set after creation, then the server id. A failure anywhere in this try
						// drops only this transaction.
						transaction.setDetails(PaymentTransaction.statusFor(transaction.type, transaction.type, status), ts, credential, err_code, bank_id);
						transaction.setId(id);
						arrayList.add(transaction);
					}
				}
				catch (Exception ex)
				{
					Log.w("PAY: PaymentsProtoParser when creating txn: ", ex);
				}
			}
		}
		return arrayList;
	}

	/** What the node lists, its methods and its transactions; null without the node. */
	public final PaymentAccount parseAccount(final ProtocolNode node)
	{
		// Both lists come from the same children, and either may be null when the node has none.
		return node == null ? null : new PaymentAccount(parsePaymentMethods(node), parseTransactions(node));
	}
	
	/** The accounts of a reply: the one the node lists, none without the node. */
	public final ArrayList<PaymentAccount> parseAccountList(final ProtocolNode node)
	{
		// Always returns a list, never null, holding at most one account.
		final ArrayList<PaymentAccount> accounts = new ArrayList<PaymentAccount>();
		if (node != null)
		{
			accounts.add(parseAccount(node));
		}
		return accounts;
	}
}
