/*
 * Runs jobs through the WorkspaceManager singleton in a temporary home. jobFile writes a Job and
 * sets its parameter, startTask launches a TaskThread that the TaskList records, and JobTableModel
 * reads the states back. A job file must exist before startTask. Rows reflect new states only
 * after a service tick followed by an empty invokeAndWait, which lets the queued updates reach the
 * model. Every wait on a job thread is capped at 20 s.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.io.File;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs in a temporary home; the hidden data-folder name and file suffixes are "", so job files lie in the home itself. */
class JobsTest
{
	@TempDir
	static Path home;

	/**
	 * Taken after newWorkspace has cleared the instance, so the singleton is created under this
	 * test class's home.
	 */
	WorkspaceManager manager = WorkspaceManager.getInstance();

	/**
	 * Its run always throws, so the job ends as FinishedFailure and its error column ends with "no
	 * input".
	 */
	public static class FailingTask extends BenchmarkTask
	{
		@Override
		public void run() throws Exception
		{
			throw new IllegalStateException("no input");
		}
	}

	/** The workspace keeps the job folder of the home it first saw: start a new one in this test's home. */
	@BeforeAll
	static void newWorkspace()
	{
		WorkspaceManager.instance = null;
	}

	@BeforeEach
	void setHome()
	{
		// Set again before each test so that a change made elsewhere cannot redirect job files.
		System.setProperty(SharedApplicationData.HOME_PROPERTY, home.toString());
	}

	/** A new job file whose parameter tree (the same file here) sets both benchmark sizes, whose keys collide, to size. */
	String jobFile(String id, int size) throws Exception
	{
		String path = manager.getParameterPath(id);
		Job.write(path, new Job());
		ParameterTree tree = new ParameterTree();
		tree.read(path);
		// Size 3 finishes quickly, while 100000 runs long enough for the halt test to catch the
		// job working.
		tree.int_put("", size);
		tree.save(path);
		return path;
	}

	/** The thread of the job started last. */
	TaskThread started()
	{
		java.util.ArrayList<Thread> threads = ((TaskList) manager.getTaskList()).threads;
		return (TaskThread) threads.get(threads.size() - 1);
	}

	void awaitThreads() throws Exception
	{
		// Only the most recently started thread is joined.
		started().join(20000);
	}

	JobTableModel table() throws Exception
	{
		JobTableModel model = new JobTableModel();
		manager.getService().tick();
		SwingUtilities.invokeAndWait(() -> {});
		return model;
	}

	static int row(JobTableModel model, String id)
	{
		return model.jobNames.indexOf(id);
	}

	@Test
	void theStartRunsTheTaskItsArgumentsNameAsAJobWithoutAWindow() throws Exception
	{
		String path = jobFile("BenchmarkTask", 3);

		try
		{
			// Main.start returns null here, showing that no window is created, while the named
			// task still runs as a job.
			SwingUtilities.invokeAndWait(() -> assertNull(Main.start(new String[] {"", "BenchmarkTask"})));
			awaitThreads();
		}
		finally
		{
			// Resets the monitor's path so that later tests do not log into this home.
			ExceptionMonitor.instance().setPath("");
		}

		Job job = Job.load(path);
		assertEquals(JobState.FinishedSuccess, job.getState());
		assertEquals(100.0, job.getProgress());
		assertTrue(job.getEndDate().getTime() >= job.getStartDate().getTime() && job.getStartDate().getTime() > 0);
	}

	@Test
	void jobTableShowsAFailedJobWithItsError() throws Exception
	{
		jobFile("failing", 1);
		manager.startTask("failing", FailingTask.class.getName());
		awaitThreads();

		JobTableModel model = table();
		int row = row(model, "failing");
		assertEquals("FinishedFailure", model.getValueAt(row, 1));
		assertTrue(((String) model.getValueAt(row, 2)).endsWith("no input"));
		// Column 9 holds the task object itself, which the action editor acts on.
		assertSame(manager.findTask("failing"), model.getValueAt(row, 9));
		assertFalse(model.jobNames.contains("preferences.xml"));
	}

	@Test
	void actionButtonHaltsAWorkingJob() throws Exception
	{
		String path = jobFile("long", 100000);
		manager.startTask("long", "BenchmarkTask");

		TaskThread thread = started();

		try
		{
			// Ticks until the job reports Working, so the halt click reaches a running task.
			while(manager.findTask("long") == null || manager.findTask("long").getState() != JobState.Working)
				manager.getService().tick();

			JobTableModel model = table();
			JTable table = new JTable(model);
			table.getColumnModel().getColumn(9).setCellEditor(new CheckBoxActionEditor(new JCheckBox()));
			assertTrue(table.editCellAt(row(model, "long"), 9));
			((JButton) table.getEditorComponent()).doClick();
			thread.join(20000);
		}
		finally
		{
			// Stops the task even if an assertion fails, so its thread does not outlive the test.
			thread.owner.task.stopped = true;
		}

		assertEquals(JobState.FinishedHalted, Job.load(path).getState());
	}

	@Test
	void deletingAFinishedJobRemovesItsFile() throws Exception
	{
		String path = jobFile("done", 1);
		// A task named by its class-file path is accepted as well.
		manager.startTask("done", "com/BrasaLin/BenchmarkTask.class");
		awaitThreads();

		JobTableModel model = table();
		int rows = model.getRowCount();
		model.deleteJobs(new int[] {row(model, "done")});

		assertFalse(new File(path).exists());
		assertEquals(rows - 1, model.getRowCount());
	}

	@Test
	void startTaskRefusesMissingJobsAndNonTasks() throws Exception
	{
		// Both a job without a file and a class that is not a task are refused with an exception.
		assertThrows(Exception.class, () -> manager.startTask("absent", "BenchmarkTask"));
		jobFile("text", 1);
		assertThrows(Exception.class, () -> manager.startTask("text", "java.lang.String"));
	}
}
