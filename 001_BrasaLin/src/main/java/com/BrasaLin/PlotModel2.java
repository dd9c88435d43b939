/*
 * Builds every channel row up front. Each row is a ViewPanel whose Channel fills the centre and
 * whose transform is that channel's axes, surrounded by title, scale, header and toolbar.
 * setChannelCount rebuilds the grid from the first count rows only and tells every channel whether
 * it shows. refresh refreshes the visible channels' pipelines in order.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JPanel;

/** Up to maxChannels plots stacked from top to bottom, of which the first channelCount show. */
public class PlotModel2 extends JPanel
{
	protected final ArrayList<ViewPanel> m_channels = new ArrayList<ViewPanel>();
	protected final ArrayList<JPanel> m_rows = new ArrayList<JPanel>();
	protected int m_channelCount;
	protected boolean m_titles = true;

	public PlotModel2(int maxChannels)
	{
		// Zero rows and one column stack the rows top to bottom with equal heights.
		super(new GridLayout(0, 1));

		for(int i = 0; i < maxChannels; ++i)
		{
			ViewPanel channel = new ViewPanel(this);
			channel.topAxis = new Channel();
			channel.transform = channel.topAxis.getAxes();
			channel.scalePanel = new ScalePanel();
			channel.toolbar = new ToolbarPanel();
			JPanel row = new JPanel(new BorderLayout());
			row.add(channel.titleLabel, BorderLayout.NORTH);
			row.add(channel.topAxis, BorderLayout.CENTER);
			row.add(channel.scalePanel, BorderLayout.WEST);
			row.add(channel.headerPanel, BorderLayout.EAST);
			row.add(channel.toolbar, BorderLayout.SOUTH);
			m_channels.add(channel);
			m_rows.add(row);
		}

		setChannelCount(maxChannels);
	}

	public void setChannelCount(int count)
	{
		// Counts above maxChannels are clamped: asking for 6 of 4 channels shows 4; a negative
		// count shows none.
		m_channelCount = Math.min(count, m_channels.size());
		// All rows are removed and the visible ones re-added in order, so the grid never holds
		// hidden rows.
		removeAll();

		for(int i = 0; i < m_channels.size(); ++i)
		{
			m_channels.get(i).updateVisibility(i < m_channelCount, m_titles);

			if(i < m_channelCount)
				add(m_rows.get(i));
		}

		revalidate();
		repaint();
	}

	/** Whether the channels show their titles. */
	public void setOption(boolean titles)
	{
		m_titles = titles;
		// Reapplies the current count so the new title setting reaches every channel.
		setChannelCount(m_channelCount);
	}

	public Channel getChannel(int index)
	{
		return m_channels.get(index).topAxis;
	}

	public void refresh() throws Exception
	{
		for(int i = 0; i < m_channelCount; ++i)
			getChannel(i).getPipeline().refresh();
	}
}
