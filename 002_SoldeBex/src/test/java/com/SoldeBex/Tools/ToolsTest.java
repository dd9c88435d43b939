package com.SoldeBex.Tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolsTest
{
	@Test
	void extractedNumbersFallBackAreClampedAndWrittenBack()
	{
		JTextField field = new JTextField("abc");
		assertEquals(25.0, Tools_Widget.extractDouble(field, 25, 10, 200));
		assertEquals("25.0", field.getText());
		field.setText("1e9");
		assertEquals(200.0, Tools_Widget.extractDouble(field, 25, 10, 200));
		field.setText(" 300 ");
		assertEquals(237, Tools_Widget.extractInteger(field, 1, 1, 237));
		assertEquals("237", field.getText());
	}

	@Test
	void namesAndFieldsAreCheckedAndSplit()
	{
		assertTrue(Tools_Strings.isAlphaNumeric("Line_2", true, false));
		assertFalse(Tools_Strings.isAlphaNumeric("Line-2", true, false));
		assertTrue(Tools_Strings.isAlphaNumeric("Line-2.a", true, true, true));
		assertEquals(List.of("a", "", "b", ""), Tools_Strings.tokenizer_improved("a,,b,", ','));
		assertEquals(List.of("x", "y"), Tools_Strings.tokenizer_comma(" x , y", true));
		assertEquals("1.23", Tools_Strings.doubleToString(1.23456, 10, true));
		assertEquals("2", Tools_Strings.doubleToString(2.0, 0.01, true));
		assertEquals("1:01:05", Tools_Strings.runTimeMessage(3665));
	}

	@Test
	void foldersAreCreatedCopiedAndDeleted(@TempDir Path root) throws Exception
	{
		String project = Tools_FileSystem.confirmSubDirectoryExists(root.toString(), "project");
		String tables = Tools_FileSystem.confirmSubDirectoryExists(project, "tables");
		Files.writeString(new File(tables, "shots.tbl").toPath(), "1");
		String backup = Tools_FileSystem.confirmSubDirectoryExists(root.toString(), "backup");
		Tools_FileSystem.copySubdirectory(project, backup, "tables");
		assertEquals(List.of("tables"), Tools_FileSystem.subdirectories(backup, false));
		assertEquals(new File(backup, "tables/shots.tbl").getPath(), Tools_FileSystem.findFile("shots.tbl", backup, true));
		Tools_FileSystem.deletePathIfExists(project);
		assertFalse(Tools_FileSystem.exists_path(project));
		assertTrue(Tools_FileSystem.exists_file(new File(backup, "tables/shots.tbl").getPath()));
	}
}
