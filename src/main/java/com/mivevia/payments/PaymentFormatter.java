/*
 * Turns payment transactions, messages and payment methods into the text, colours, icons and
 * avatars the UI shows. Static helpers map a transaction's numeric status to icon and colour
 * resources and format amounts. The singleton instance holds the clock, the app context and the
 * contact and chat stores needed for names and dates. Name lookups go through getContactName for
 * the receiver side or through the sender's chat info. Time-based text comes from
 * formatElapsedTime and formatDate, both measured against the injected clock.
 */
package com.mivevia.payments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import app.resources.ids.values.PluralIds;
import app.resources.ids.values.colors.ColorIds;
import com.mivevia.JidRegistry;
import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.contact.photos.AvatarLoaderRegistry;
import com.mivevia.core.AppContext;
import com.mivevia.core.Clock;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;
import com.mivevia.data.MessageStore;
import com.mivevia.protocol.Message2;
import com.lanvedor.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PaymentFormatter
{
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile PaymentFormatter instance;
	private final Clock clock;
	public final Context context;
	private final JidRegistry accountChecker;
	private final ChatDataStore chatContactStore;
	private final ContactDisplayNames contactNames;
	private final AvatarLoaderRegistry.AvatarLoader avatarLoader;
	
	private PaymentFormatter(final Clock clock, final AppContext appContext, final JidRegistry accountChecker, final ChatDataStore chatContactStore, final ContactDisplayNames pushnames)
	{
		this.clock = clock;
		this.context = appContext.context;
		this.accountChecker = accountChecker;
		this.chatContactStore = chatContactStore;
		this.contactNames = pushnames;
		this.avatarLoader = AvatarLoaderRegistry.getInstance().getLoader(context);
	}
	
	/**
	 * Creates the singleton lazily on first call. The second null check inside the lock stops two
	 * threads that both saw null from each building an instance.
	 */
	public static PaymentFormatter getInstance()
	{
		if (PaymentFormatter.instance == null)
		{
			synchronized (PaymentFormatter.class)
			{
				if (PaymentFormatter.instance == null)
				{
					PaymentFormatter.instance = new PaymentFormatter(Clock.getInstance(), AppContext.instance, JidRegistry.getInstance(), ChatDataStore.getInstance(), ContactDisplayNames.getInstance());
				}
			}
		}
		return PaymentFormatter.instance;
	}
	
	/**
	 * The message text counts as the reference code only for a loaded message with status 0;
	 * otherwise the result is the empty string. If the transaction has no message yet but knows
	 * its key JID and message id, the message is fetched from the store and cached on the
	 * transaction, so later calls skip the lookup. A failed lookup leaves it null and the result
	 * empty.
	 */
	public static String getRefCode(final MessageStore messageStore, final PaymentTransaction transaction)
	{
		if (transaction.message == null && !TextUtils.isEmpty(transaction.keyJid) && !TextUtils.isEmpty(transaction.messageId))
		{
			transaction.message = messageStore.getMessage(new Message2.MessageKey(transaction.keyJid, transaction.keyFromMe, transaction.messageId));
		}
		return (transaction.message != null && transaction.message.status == 0) ? transaction.message.getData() : "";
	}
	
	/**
	 * The title is the formatted amount alone, or the amount followed by a bullet and the message
	 * text when status is 0 and the text is non-empty. For example, an amount formatting as "5.00"
	 * with text "lunch" gives "5.00 • lunch".
	 */
	public static String getMessageTitle(final Message2 message)
	{
		final String format = message.paymentTransaction.currency.format(message.paymentTransaction.amount);
		String title = format;
		
		if (message.status == 0) {
			if (!TextUtils.isEmpty(message.getData())) {
				title = format + " \u2022 " + message.getData();
			}
		}
		
		return title;
	}
	
	/**
	 * Keeps the last four characters of longer strings, so "12345678" gives "5678"; strings of
	 * four or fewer characters come back whole.
	 */
	public static String lastFourDigits(final String s)
	{
		if (s.length() > 4) {
			return s.substring(s.length() - 4);
		}
		return s;
	}
	
	/**
	 * Groups status codes into four icon resources. Codes not listed share the same icon as 101
	 * and 401.
	 */
	public static int getTransactionIconId(final PaymentTransaction paymentTransaction)
	{
		switch (paymentTransaction.status)
		{
			default:
			{
				return android.arch.persistence.a.c.b_2.a_2.aaO;
			}
			case 102:
			case 103:
			case 104:
			case 402:
			case 403:
			case 410: {
				return android.arch.persistence.a.c.b_2.a_2.aaM;
			}
			case 101:
			case 401: {
				return android.arch.persistence.a.c.b_2.a_2.aaO;
			}
			case 105:
			case 107:
			case 404:
			case 406:
			case 407:
			case 408:
			case 409:
			case 411: {
				return android.arch.persistence.a.c.b_2.a_2.aaR;
			}
			case 106:
			case 405: {
				return android.arch.persistence.a.c.b_2.a_2.aaP;
			}
		}
	}
	
	/**
	 * Type 2 methods are decoded from their stored icon bytes. Missing or undecodable bytes give
	 * null, as do types other than 1 and 2. A type 1 method must be a DebitCard, or the cast
	 * throws.
	 */
	public static Bitmap getMethodIcon(final BankAccount pm)
	{
		final int type = pm.getType();
		
		switch (type)
		{
			case 1:
			{
				final DebitCard card = (DebitCard) pm;
				
				switch (card.cardType) {
					default: {
						return null;
					}
				}
			}
			
			case 2:
			{
				final byte[] iconBytes = pm.getIconBytes();
				
				if (iconBytes != null)
				{
					return BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
				}
				return null;
			}
		}
		
		return null;
	}
	
	/**
	 * Uses the same status groups as getTransactionIconId. Here 106 and 405 both get the refund
	 * colour, 101 and 401 the balance colour, and unlisted codes the default amount colour.
	 */
	public static int getTransactionColorId(final PaymentTransaction paymentTransaction)
	{
		switch (paymentTransaction.status)
		{
			default:
			{
				return ColorIds.default_amount;
			}
			case 102:
			case 103:
			case 104:
			case 402:
			case 403:
			case 410: {
				return ColorIds.dark_gray;
			}
			case 101:
			case 401: {
				return ColorIds.balance;
			}
			case 405: {
				return ColorIds.refund;
			}
			case 404:
			case 406:
			case 407:
			case 408:
			case 409:
			case 411:
			case 105:
			case 107: {
				return ColorIds.dismissed;
			}
			case 106: {
				return ColorIds.refund;
			}
		}
	}
	
	/**
	 * Returns the empty string for cancelled transactions or a missing currency, so callers can
	 * show the result without checking. Otherwise the currency formats the amount, with true
	 * passed as format's second argument.
	 */
	public static String getTransactionDescription(final PaymentTransaction transaction)
	{
		return (PaymentTransaction.isCancelled(transaction) || transaction.currency == null) ? "" : transaction.currency.format(transaction.amount, true);
	}
	
	/**
	 * The delay is in milliseconds and is reported in the largest unit that fits at least once:
	 * days, then hours, then minutes, dropping the remainder. For example, 90,000,000 ms holds one
	 * full day (86,400,000) and gives a count of 1 with the one-day text, while 5,400,000 ms gives
	 * one hour. Zero, negative or sub-minute delays return null, so callers must check. Callers
	 * reuse the integer in the pair as a count when picking their own plural form.
	 */
	public final Pair<Integer, String> formatElapsedTime(final long delay)
	{
		if (delay > 0L)
		{
			int i = (int) (delay / 86400000L);
			if (i > 0)
			{
				return new Pair<Integer, String>(i, context.getResources().getQuantityString(PluralIds.expired_days, i, new Object[] { i }));
			}
			
			i = (int) (delay / 3600000L);
			if (i > 0)
			{
				return new Pair<Integer, String>(i, context.getResources().getQuantityString(PluralIds.expired_hours, i, new Object[] { i }));
			}
			
			i = (int) (delay / 60000L);
			if (i > 0)
			{
				return new Pair<Integer, String>(i, context.getResources().getQuantityString(PluralIds.expired_minutes, i, new Object[] { i }));
			}
		}
		return null;
	}
	
	/**
	 * The fromMe branch names the receiver through getContactName; the other branch names the
	 * sender from its chat info. Statuses not handled in the chosen branch give the empty string.
	 * When date is given, it is a millisecond timestamp as a decimal string, parsed with
	 * Long.parseLong, so a non-numeric value throws NumberFormatException.
	 */
	public final String getStatusText(final Context context, final boolean fromMe, final PaymentTransaction transaction, final int type, final String date)
	{
		final String contactName = getContactName(transaction, fromMe);
		String s = "";
		
		if (fromMe)
		{
			switch (transaction.status)
			{
				case 404:
				case 408:
				case 411:
				{
					final String formatDate = formatDate(transaction.timestamp);
					final Object[] args = new Object[2];
					args[0] = contactName;
					args[1] = formatDate;
					s = context.getString(android.arch.persistence.room.a_2.sL, args);
					break;
				}
				
				case 409:
				{
					final String formatDate = formatDate(transaction.timestamp);
					final Object[] args = new Object[2];
					args[0] = contactName;
					args[1] = formatDate;
					s = context.getString(android.arch.persistence.room.a_2.sM, args);
					break;
				}
				
				case 406:
				case 407:
				{
					final Object[] args = new Object[2];
					args[0] = contactName;
					args[1] = ((date == null) ? "" : formatDate(Long.parseLong(date)));
					s = context.getString(android.arch.persistence.room.a_2.sK, args);
					break;
				}
			}
		}
		else
		{
			final String contactName2 = contactNames.getDisplayName(context, chatContactStore.getChatInfo(transaction.senderJid));
			
			switch (transaction.status)
			{
				case 102:
				{
					final Resources resources = context.getResources();
					// The plural form is chosen by the amount's integer part, since intValue drops
					// any fraction; a value of 2.50 picks the form for 2.
					final int quantity = transaction.amount.value.intValue();
					final Object[] args = new Object[3];
					args[0] = contactName2;
					args[1] = transaction.currency.getDisplayName();
					args[2] = transaction.currency.format(transaction.amount);
					s = resources.getQuantityString(PluralIds.money_requested, quantity, args);
					break;
				}
				
				case 106:
				{
					// For status 106, text exists only for types 103 and 104; any other type
					// returns the empty string at once.
					if (type != 104 && type != 103) {
						return "";
					}
					final Object[] args = new Object[2];
					args[0] = contactName2;
					args[1] = ((date == null) ? "" : formatDate(Long.parseLong(date)));
					s = context.getString(android.arch.persistence.room.a_2.sN, args);
					break;
				}
			}
		}
		return s;
	}
	
	/**
	 * Type 1 names the receiver and type 2 the sender, each only when that JID is non-empty. Every
	 * other case falls back to a fixed resource string.
	 */
	public final String getPayeeName(final PaymentTransaction paymentTransaction)
	{
		switch (paymentTransaction.type)
		{
			case 1:
			{
				if (!TextUtils.isEmpty(paymentTransaction.receiverJid))
				{
					final ChatInfo chat = chatContactStore.getChatInfo(paymentTransaction.receiverJid);
					return contactNames.getDisplayName(context, chat);
				}
				break;
			}
			case 2:
			{
				if (!TextUtils.isEmpty(paymentTransaction.senderJid))
				{
					final ChatInfo chat2 = chatContactStore.getChatInfo(paymentTransaction.senderJid);
					return contactNames.getDisplayName(context, chat2);
				}
				break;
			}
		}
		return context.getString(android.arch.persistence.room.a_2.DY);
	}
	
	/**
	 * Returns the name of the receiver's chat, or a fixed fallback string when there is no
	 * receiver JID or no chat info for it. With b false, a receiver that is the current account
	 * gets a separate resource string instead of its display name. With b true, the display name
	 * is used even for the current account.
	 */
	public final String getContactName(final PaymentTransaction paymentTransaction, final boolean b)
	{
		ChatInfo chat = null;
		if (paymentTransaction.receiverJid != null) {
			chat = ChatDataStore.getInstance().getChatInfo(paymentTransaction.receiverJid);
		}
		String s = context.getString(android.arch.persistence.room.a_2.DZ);
		
		if (b) {
			if (chat != null) {
				s = contactNames.getDisplayName(context, chat);
			}
		}
		else if (chat != null)
		{
			s = accountChecker.isSelf(chat.jid) ? context.getString(android.arch.persistence.room.a_2.Hw) : contactNames.getDisplayName(context, chat);
		}
		return s;
	}
	
	/**
	 * The label is the method's name, then " ••" and the last four characters of its account
	 * number. For example, name "Bank" and number "123456789" give "Bank ••6789". With no account
	 * number the name stands alone, and with no name a fixed fallback string is used. The result
	 * is then passed as the single argument of another resource string.
	 */
	public final String getMethodLabel(final BankAccount bankAccount)
	{
		String str = context.getResources().getString(android.arch.persistence.room.a_2.DY);
		
		if (bankAccount.getName() != null)
		{
			str = bankAccount.getName();
			
			if (bankAccount.getAccountNumber() != null)
			{
				final String accountNumber = bankAccount.getAccountNumber();
				final int length = bankAccount.getAccountNumber().length();
				
				str = str + " \u2022\u2022" + ((length > 4) ? accountNumber.substring(length - 4) : accountNumber);
			}
		}
		return context.getString(android.arch.persistence.room.a_2.CC, str);
	}
	
	/**
	 * A cancelled transaction returns one fixed string before anything else. For messages sent
	 * from this device, several statuses return their own text. The rest fall through to the
	 * generic sent plural, which is built only when the remote JID contains a hyphen or fromMe is
	 * true; otherwise the method returns null. Incoming messages follow the same pattern, using
	 * the sender's display name and the requested plural.
	 */
	public final String getMessageStatusText(final Message2 message, final boolean fromMe)
	{
		if (PaymentTransaction.isCancelled(message.paymentTransaction))
		{
			return context.getString(android.arch.persistence.room.a_2.rH);
		}
		
		final String contactName = getContactName(message.paymentTransaction, message.key.fromMe);
		String str = null;
		
		if (message.key.fromMe)
		{
			switch (message.paymentTransaction.status)
			{
				default:
				{
					break;
				}
				
				case 402:
				{
					// Without an expiry there is no remaining time to show, so the generic text
					// below is used instead.
					if (message.paymentTransaction.expiry == null) {
						break;
					}
					
					// If under a minute remains or the expiry has passed, formatElapsedTime
					// returns null and the generic text applies.
					final Pair<Integer, String> elapsedTime = formatElapsedTime(getExpiryDelay(message.paymentTransaction));
					if (elapsedTime != null)
					{
						final Resources resources = context.getResources();
						final int quantity = (int) elapsedTime.first;
						final Object[] args = new Object[2];
						args[0] = contactName;
						args[1] = elapsedTime.second;
						return resources.getQuantityString(PluralIds.money_request_pending, quantity, args);
					}
					break;
				}
				
				case 410:
				case 403:
				{
					final Object[] args = new Object[1];
					args[0] = contactName;
					return context.getString(android.arch.persistence.room.a_2.sy, args);
				}
				
				case 411:
				case 404:
				{
					return "";
				}
				
				case 407:
				case 406:
				{
					return context.getString(android.arch.persistence.room.a_2.sx);
				}
				
				case 408:
				{
					if (message.paymentTransaction.expiry == null) {
						break;
					}
					
					// For status 408 the expiry's code picks the text. Code 402 names the contact;
					// 403, 404 and 411 give the empty string; any other code falls through to the
					// generic text.
					if (message.paymentTransaction.expiry.getCode() == 402)
					{
						final Object[] args = new Object[1];
						args[0] = contactName;
						return context.getString(android.arch.persistence.room.a_2.sA, args);
					}
					
					if (message.paymentTransaction.expiry.getCode() == 403 || message.paymentTransaction.expiry.getCode() == 404 || message.paymentTransaction.expiry.getCode() == 411) {
						return "";
					}
					break;
				}
				
				case 409:
				{
					return context.getString(android.arch.persistence.room.a_2.sz);
				}
			}
			
			if (message.key.remoteJid.contains("-") || fromMe)
			{
				final Resources resources = context.getResources();
				final int quantity = message.paymentTransaction.amount.value.intValue();
				final Object[] args = new Object[3];
				args[0] = contactName;
				args[1] = message.paymentTransaction.currency.getDisplayName();
				args[2] = message.paymentTransaction.currency.format(message.paymentTransaction.amount);
				str = resources.getQuantityString(PluralIds.money_payment_sent, quantity, args);
			}
		}
		else
		{
			String displayName = "";
			
			// A remote JID without a hyphen names the transaction's sender. With a hyphen, only a
			// true fromMe selects the message's remote resource. Otherwise the name stays empty
			// and the fallback below is returned.
			if (!message.key.remoteJid.contains("-"))
			{
				displayName = contactNames.getDisplayName(context, chatContactStore.getChatInfo(message.paymentTransaction.senderJid));
			}
			else if (fromMe)
			{
				ChatInfo chat2 = chatContactStore.getChatInfo(message.remoteResource);
				displayName = contactNames.getDisplayName(context, chat2);
			}
			
			// When no sender could be named, a sentence built from the currency, the amount and
			// the contact name is returned instead.
			if (TextUtils.isEmpty(displayName))
			{
				final Object[] args = new Object[3];
				args[0] = message.paymentTransaction.currency.getDisplayName();
				args[1] = message.paymentTransaction.currency.format(message.paymentTransaction.amount);
				args[2] = contactName;
				return context.getString(android.arch.persistence.room.a_2.sB, args);
			}
			
			switch (message.paymentTransaction.status)
			{
				default:
				{
					break;
				}
				
				case 107:
				{
					return context.getString(android.arch.persistence.room.a_2.CN);
				}
				
				case 103:
				case 104:
				{
					return context.getString(android.arch.persistence.room.a_2.sC);
				}
				
				case 102:
				{
					// Pending requests with an expiry get an extra sentence on the time left. The
					// first plural is chosen by the amount's integer part and the second by the
					// time count from formatElapsedTime. With no expiry, or under a minute left,
					// the generic request text below applies.
					if (message.paymentTransaction.expiry != null)
					{
						final Pair<Integer, String> elapsedTime = formatElapsedTime(getExpiryDelay(message.paymentTransaction));
						if (elapsedTime != null)
						{
							final int amountQuantity = message.paymentTransaction.amount.value.intValue();
							final Object[] args = new Object[3];
							args[0] = displayName;
							args[1] = message.paymentTransaction.currency.getDisplayName();
							args[2] = message.paymentTransaction.currency.format(message.paymentTransaction.amount);
							final String quantityString = context.getResources().getQuantityString(PluralIds.money_request_received, amountQuantity, args);
							final Resources resources = context.getResources();
							final int timeQuantity = (int) elapsedTime.first;
							final Object[] timeArgs = new Object[1];
							timeArgs[0] = elapsedTime.second;
							return quantityString + " " + resources.getQuantityString(PluralIds.money_request_notification_pay_within, timeQuantity, timeArgs);
						}
					}
					break;
				}
			}
			
			if (message.key.remoteJid.contains("-") || fromMe)
			{
				final Resources resources = context.getResources();
				final int quantity = message.paymentTransaction.amount.value.intValue();
				final Object[] args = new Object[4];
				args[0] = displayName;
				args[1] = message.paymentTransaction.currency.getDisplayName();
				args[2] = message.paymentTransaction.currency.format(message.paymentTransaction.amount);
				args[3] = contactName;
				str = resources.getQuantityString(PluralIds.money_payment_requested, quantity, args);
			}
		}
		return str;
	}
	
	/**
	 * Type 1 shows the receiver's avatar and type 2 the sender's, each only for a non-empty JID.
	 * The transition name is a fixed prefix string plus that JID, so each avatar's name is tied to
	 * its contact. A click listener is also attached. Other types leave the view untouched.
	 */
	public final void bindAvatar(final Context context, final PaymentTransaction paymentTransaction, final ImageView imageView)
	{
		switch (paymentTransaction.type)
		{
			case 1:
			{
				if (!TextUtils.isEmpty(paymentTransaction.receiverJid))
				{
					final ChatInfo chat = chatContactStore.getChatInfo(paymentTransaction.receiverJid);
					avatarLoader.load(chat, imageView, true);
					android.support.v4.view.ViewCompat.setTransitionName(imageView, context.getString(android.arch.persistence.room.a_2.CW) + paymentTransaction.receiverJid);
					imageView.setOnClickListener(new ReceiverAvatarClickListener(context, paymentTransaction, imageView));
				}
				
				break;
			}
			case 2:
			{
				if (!TextUtils.isEmpty(paymentTransaction.senderJid))
				{
					final ChatInfo chat2 = chatContactStore.getChatInfo(paymentTransaction.senderJid);
					avatarLoader.load(chat2, imageView, true);
					android.support.v4.view.ViewCompat.setTransitionName(imageView, context.getString(android.arch.persistence.room.a_2.CW) + paymentTransaction.senderJid);
					imageView.setOnClickListener(new SenderAvatarClickListener(context, paymentTransaction, imageView));
					break;
				}
				break;
			}
		}
	}
	
	/**
	 * Compares the timestamp with the clock's current time in days. A result of 0 or 1 gets its
	 * own fixed string, any other value below 7 gives the weekday name, and larger gaps give the
	 * month and day, such as "March 4". The last two cases share one template. SimpleDateFormat
	 * here uses the default locale.
	 */
	public final String formatDate(final long milliseconds)
	{
		final int daysBetween = DateUtils.daysBetween(clock.now(), milliseconds);
		String str;
		
		if (daysBetween == 0)
		{
			str = context.getString(android.arch.persistence.room.a_2.CU);
		}
		else if (daysBetween == 1)
		{
			str = context.getString(android.arch.persistence.room.a_2.CV);
		}
		else if (daysBetween < 7)
		{
			final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE");
			final Object[] args = new Object[1];
			args[0] = simpleDateFormat.format(new Date(milliseconds));
			str = context.getString(android.arch.persistence.room.a_2.CT, args);
		}
		else
		{
			final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM d");
			final Object[] args = new Object[1];
			args[0] = simpleDateFormat.format(new Date(milliseconds));
			str = context.getString(android.arch.persistence.room.a_2.CT, args);
		}
		return str;
	}
	
	/**
	 * Returns the display name when present, else a fixed string for category 2 methods, else
	 * null.
	 */
	public final String getMethodSubtitle(final BankAccount bankAccount)
	{
		if (!TextUtils.isEmpty(bankAccount.getDisplayName())) {
			return bankAccount.getDisplayName();
		}
		
		if (bankAccount.getCategory() == 2) {
			return context.getString(android.arch.persistence.room.a_2.rM);
		}
		return null;
	}
	
	/**
	 * Milliseconds until the expiry, negative once it has passed. The expiry must be non-null,
	 * which is why the callers above check it first.
	 */
	public final long getExpiryDelay(final PaymentTransaction paymentTransaction)
	{
		return paymentTransaction.expiry.getExpiryTime() - clock.now();
	}
}
