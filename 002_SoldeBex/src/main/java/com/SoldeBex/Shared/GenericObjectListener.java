/*
 * Lets objects register callbacks, then hands each of them a (source, data) pair whenever
 * broadcast is called. Listeners are held only weakly and are dropped lazily during broadcast once
 * collected. addListener ignores null and anything equal to a stored listener, and exceptions from
 * either method go to ExceptionMonitor.
 */
package com.SoldeBex.Shared;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class GenericObjectListener
{
	public interface Listener
	{
		void handleGenericObjectListener(Object source, Object data);
	}

	/**
	 * Weak references keep the registry from holding a listener alive, so the caller must keep its
	 * own strong reference or notifications stop.
	 */
	protected ArrayList<WeakReference<GenericObjectListener.Listener>> m_listeners = new ArrayList<WeakReference<GenericObjectListener.Listener>>();
	
	// Notifies every live listener; references whose listener has been collected are dropped.
	public void broadcast(Object source, Object data)
	{
		try
		{
			// Walking from the end lets remove(a) drop an entry without shifting the ones still to
			// visit. Listeners are therefore called newest first, and one that throws stops the
			// rest.
			for(int a = m_listeners.size() - 1; a >= 0; --a)
			{
				GenericObjectListener.Listener listener = m_listeners.get(a).get();
				
				if(listener != null)
					listener.handleGenericObjectListener(source, data);
				else
					m_listeners.remove(a);
			}
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
	
	public void addListener(GenericObjectListener.Listener listener)
	{
		try
		{
			if(listener == null)
				return;
			
			for( Iterator<WeakReference<GenericObjectListener.Listener>> iterator = m_listeners.iterator(); iterator.hasNext(); )
			{
				WeakReference<GenericObjectListener.Listener> reference = iterator.next();
				
				GenericObjectListener.Listener storedListener = reference.get();
				
				if(listener.equals(storedListener))
					return;
			}
			
			m_listeners.add(new WeakReference<GenericObjectListener.Listener>(listener));	
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	
	public void removeAllListeners()
	{			
		m_listeners.clear();
	}
}
