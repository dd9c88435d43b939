/*
 * Publish-subscribe hub: listeners register with addListener on the singleton, and broadcast calls
 * each live one with the message, its source and data. Listeners are held through weak references,
 * so one that nothing else refers to is collected and dropped on the next broadcast; callers must
 * keep their own reference.
 */
package com.SoldeBex.Shared;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/** Program-wide notices: listeners register on the singleton, broadcast tells every live one. */
public class Messenger
{
	public enum Message
	{
		TraceTableReloaded,
		PickColumnAdded,
		PicksChanged,
		EnsembleChanged,
		ApplyRequested
	}

	public interface Listener
	{
		void handleMessenger(Message message, Object source, Object data);
	}

	static private final Messenger s_singleton = new Messenger();

	protected final ArrayList<WeakReference<Listener>> m_listeners = new ArrayList<WeakReference<Listener>>();

	static public Messenger singleton()
	{
		return s_singleton;
	}

	static public void broadcast(Message message, Object source, Object data)
	{
		ArrayList<Listener> listeners = new ArrayList<Listener>();
		synchronized(s_singleton)
		{
			// Walks backwards so removing a collected entry does not skip the next one; listeners
			// are therefore called newest first.
			for(int a = s_singleton.m_listeners.size() - 1; a >= 0; --a)
			{
				Listener listener = s_singleton.m_listeners.get(a).get();
				if(listener != null)
					listeners.add(listener);
				else
					s_singleton.m_listeners.remove(a);
			}
		}
		// Listeners run outside the lock, so one may register others or broadcast again; an
		// exception from one is recorded and the rest still run.
		for(Listener listener : listeners)
		{
			try
			{
				listener.handleMessenger(message, source, data);
			}
			catch(Exception exception)
			{
				ExceptionMonitor.add(exception);
			}
		}
	}

	public synchronized void addListener(Listener listener)
	{
		// The identity check keeps a listener from being registered twice.
		for(WeakReference<Listener> reference : m_listeners)
			if(reference.get() == listener)
				return;

		m_listeners.add(new WeakReference<Listener>(listener));
	}
}
