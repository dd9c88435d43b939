/*
 * Builds a tab holding three empty ensembles and a fresh session state, then picks a layout from
 * ParentWindow.flowFlag and an AppContext feature check before loading the owner's data.
 * Exceptions raised inside the try block go to ExceptionMonitor instead of propagating out of the
 * constructor.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

public class EnsembleTab extends BaseTab
{
	public Ensemble velocityEnsemble;
	public Ensemble timeEnsemble;
	public Ensemble residualEnsemble;
	public SessionState state;

	public String title;
	public int selectedIndex;
	
	final ParentWindow owner;

	public EnsembleTab(ParentWindow owner)
	{
		super(1);
		
		// The flag is read once here, and both branches below test this copy.
		boolean o = ParentWindow.flowFlag;

		this.velocityEnsemble = new Ensemble();
		this.timeEnsemble = new Ensemble();
		this.residualEnsemble = new Ensemble();

		this.state = new SessionState();

		this.title = labels[0];

		this.selectedIndex = 1;

		this.owner = owner;

		try
		{
			boolean hasFeature = AppContext.getInstance().hasFeature();

			// Layout mode 0 needs the flag clear and the feature present. With the flag clear but
			// no feature, mode 1 is used. With the flag set, the layout mode is left as the base
			// class has it.
			if (o == false && hasFeature)
			{
				layoutMode = 0;
				configure(0, 1);
				
				setLabels(0, 0, labels[1], labels[0]);			
			}		
			else
			{
				if (o == false)
				{
					layoutMode = 1;
					configure(0, 0);
				}
				
				setLabels(0, 0, labels[1], labels[0]);
			}
			
			// The tab is marked ready and unchanged before load runs.
			ready = true;
		    changed = false;

			load(owner.data);
		}
		catch(Exception exp)
		{
			ExceptionMonitor.add(exp);
		}
	}
	
	private static final String[] labels;

	// Decodes the string table with a repeating five-value XOR key
	static
	{
		String[] encoded = new String[]
		{
			"", ""
		};

		labels = new String[encoded.length];

		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();

			for (int pos = 0; pos < chars.length; pos++)
			{
				int key;

				switch (pos % 5)
				{
					case 0: key = 94; break;
					case 1: key = 94; break;
					case 2: key = 12; break;
					case 3: key = 107; break;
					default: key = 97; break;
				}

				chars[pos] = (char)(chars[pos] ^ key);
			}

			labels[index] = new String(chars).intern();
		}
	}
}
