/*
 * Keeps one shared instance that forwards listener, handler and task-query calls to a lazily
 * created Runner, sending any exception to ExceptionMonitor instead of letting it reach the
 * caller. Per-task files are built as paths under a data directory inside the home directory.
 * startTask checks for and loads a task's parameter and tree files, instantiates the requested
 * class, wraps it in a TaskManager thread, records that thread in the task list and starts it.
 * runFromArgs drives the same start path from flag and value pairs on a command line. locateFile
 * reports its outcome only through instance fields that callers read afterwards.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/*
    Singleton that manages tasks: the task service, task listeners and handlers, and the
    directories where task data is kept. Tasks can get their work directory from here.
 */

public class WorkspaceManager
{
    /**
     * Created on the first getInstance call and reused afterwards; the constructor is
     * package-private, so code in this package can still build separate instances.
     */
    static WorkspaceManager instance;
    WorkspaceManager()
    {

    }

    public static WorkspaceManager getInstance()
    {

        if(instance == null)
        {
            instance = new WorkspaceManager();
        }
        return instance;
    }

    public void removeListener(ParameterApplier applier)
    {
        // Any failure, including one raised while getService creates the Runner, goes to
        // ExceptionMonitor, so the caller gets no signal that the call had no effect.
        try
        {
            getService().removeListener(applier);
        }catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public void addListener(ParameterApplier applier)
    {
        try
        {
            getService().addListener(applier);
        }catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    public void addHandler(String taskName, JobListener handler)
    {
        try
        {
            getService().addHandler(taskName, handler);
        }catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public boolean hasListener(ParameterApplier applier)
    {
        // False is returned both when the service reports no such listener and when getService or
        // the lookup throws, so a false result does not tell the two apart.
        try
        {
            return getService().hasListener( applier);
        }catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
        return false;
    }

    public boolean registerHandler(String name, JobListener handler)
    {
        // As with hasListener, false covers both a refused registration and an exception.
        try
        {
            return getService().registerHandler(name, handler);
        }catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
        return false;
    }

    public void removeHandler(JobListener handler)
    {
        try
        {
            getService().removeHandler( handler);
        }catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    //Task management functions.
    TaskList taskList = new TaskList( );
    /**
     * Returns the same list that startTask appends each started thread to.
     */
    public TaskStore getTaskList()
    {
        return taskList;
    }
    // Other parts of task management.
    Runner service = null;
    /**
     * The Runner is built once with the data directory resolved at that moment, so a later
     * setHomeDirectory does not change the directory string it was given.
     */
    public  Runner getService() throws Exception
    {
        if( service == null )
        {
            service = new Runner(getDataDirectory( ));
        }
        return service;
    }
    public void processAll(ArrayList<String> list)
    {
        try
        {
            // A null list is a no-op; process logs its own failures, so one failing path does not
            // stop the remaining ones.
            if(list == null)
            {
                return;
            }
            for(String path : list)
            {
                process(path);
            }
        }catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    public void process(String path)
    {
        try
        {
            getService().process(path);
        }catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public Job findTask(String path)
    {
        // Stays null when the service cannot be reached or the lookup throws, so callers must
        // handle null.
        Job task = null;

        try
        {
            task = getService().findTask(path);
        }catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
        return task;
    }

    public ArrayList<String> listTasks(JobState state)
    {
        ArrayList<String> tasks;
        try{
            tasks = getService().listTasks(state);
        }catch (Exception e)
        {
            ExceptionMonitor.add(e);
            // On failure an empty list is returned rather than null.
            tasks = new ArrayList<>( );
        }
        return tasks;
    }
    public ArrayList<String> listAllTasks()
    {
        // Starting with an empty list means a failure also yields an empty list; on success the
        // service's list replaces it.
        ArrayList<String> tasks = new ArrayList<>();
        try{
            tasks = getService().listAllTasks();

        }catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
        return tasks;
    }

    /**
     * file is a task name, not a full path: both files must already exist in the data directory or
     * an exception naming the task is thrown before anything is loaded.
     */
    public void startTask(String file, String fqrn)throws Exception
    {
        String paramFile = getParameterPath(file);
        String parTreeFile = getTreePath(file);

        File testFile = new File(paramFile);
        File treeFile = new File(parTreeFile);

        if( !testFile.exists() )
        {
            throw new Exception(encodedStrings[11]+file);
        }
        if( !treeFile.exists() )
        {
            throw new Exception(encodedStrings[10]+file);
        }

        // load the parameter file and the parameter tree file
        Job parameters = Job.load( paramFile );
        ParameterTree tree = new ParameterTree( );
        tree.read( parTreeFile );

        // The class named after decoding must implement Task and have a no-argument constructor
        // that newInstance can call.
        String className = ClassNameDecoder.decode( fqrn );

        Object loadObj = Class.forName(className).newInstance();

        if( !(loadObj instanceof Task) )
        {
            throw new Exception( encodedStrings[9]+fqrn+"" );
        }
        Task task = (Task)loadObj;

        // Only the TaskManager's thread is kept; it is recorded in taskList before it starts
        // running.
        TaskThread thread = new TaskManager( task, tree, parameters, paramFile).thread;
        taskList.add( thread );
        thread.start();
    }

    /**
     * Each of the four path helpers joins the data directory, a separator, the task name and a
     * fixed suffix from encodedStrings, differing only in the suffix index; each call may create
     * the data directory.
     */
    public String getLogPath(String taskName) throws Exception
    {
        return getDataDirectory()+File.separator+taskName+encodedStrings[ 5 ];
    }

    public String getParameterPath(String taskName) throws Exception
    {
        return getDataDirectory()+File.separator+taskName+encodedStrings[ 8 ];
    }

    public String getTreePath(String taskName) throws Exception
    {
        return getDataDirectory()+File.separator+taskName+encodedStrings[ 14 ];
    }

    public String getBackupPath(String taskName) throws Exception
    {
        return getDataDirectory()+File.separator+taskName+encodedStrings[ 13 ];
    }

    /**
     * The directory is created if missing; if mkdirs fails the exception is thrown and
     * workDirectory keeps its old value.
     */
    public void setWorkDirectory( String directory) throws Exception
    {
        File fs = new File( directory );
        if( !fs.exists() )
        {
            if( !fs.mkdirs() )
            {
                throw new Exception(encodedStrings[7]+directory);
            }
        }

        workDirectory = directory;
    }

    /**
     * While no work directory is set, the default lives under the shared home directory from
     * SharedApplicationData, not under homeDirectory; it is not stored, and is recreated on each
     * call if deleted.
     */
    public String getWorkDirectory() throws Exception
    {
        //default is a sub folder of the home directory.
        if( workDirectory.equals( "" ) )
        {
            String directory = SharedApplicationData.singleton( ).homeDirectory( );
            directory = directory+File.separator+subFolderName;
            File file = new File( directory );
            if( !file.exists() )
            {
                if( !file.mkdirs() )
                {
                    throw new Exception(encodedStrings[7]+directory);
                }
            }
            return directory;
        }
        else
        { // make sure the set directory still exists.
            File file = new File( workDirectory );
            if( !file.exists() )
            {
                if( !file.mkdirs() )
                {
                    throw new Exception(encodedStrings[7]+workDirectory);
                }
            }
        }
        return workDirectory;
    }


    public static final String subFolderName;
    String directory = "";
    String name = "";
    String path = "";
    /**
     * found is reset by each locateFile call, but lastException is set only on failure and not
     * cleared by a later success, so check found first.
     */
    boolean found = false;
    Exception lastException = null;

    /**
     * homeDirectory, once set, replaces the shared home directory as the base of getDataDirectory.
     */
    String homeDirectory = "";
    String workDirectory = "";


    /**
     * The base is homeDirectory if set, else the shared home directory, and a fixed folder name is
     * appended. For example, with homeDirectory set to /data the result is /data, a separator,
     * then that name, created if missing.
     */
    String getDataDirectory() throws Exception
    {
        String directory = SharedApplicationData.singleton( ).homeDirectory( );
        if( homeDirectory.equals( "" ) )
        {
            directory = directory+File.separator+encodedStrings[6];
        }
        else
        {
            directory = homeDirectory+File.separator+encodedStrings[6];
        }
        File file = new File( directory );
        if( !file.exists() )
        {
            if( !file.mkdirs() )
            {
                throw new Exception(encodedStrings[7]+directory);
            }
        }
        return directory;
    }

    /**
     * The flag is matched only up to the second-to-last position, so a trailing flag with no
     * value, null args or no match all return an empty string. For args [a, F, x] with F equal to
     * encodedStrings[12], i is 1 at the match and x is returned.
     */
    public  String getInputArg(String[] args)
    {
        if(args == null)
        {
            return "";
        }
        for(int i = 0; i < args.length-1; i++)
        {
            String curr = args[i];
            String next = args[i+1];
            if(curr.equals(encodedStrings[12]))
            {
                return next;
            }
        }
        return "";
    }
    /**
     * Same scan as getInputArg with a different flag; the first occurrence wins.
     */
    public  String getOutputArg(String[] args)
    {
        if(args == null)
        {
            return "";
        }
        for(int i = 0; i < args.length-1; i++)
        {
            String curr = args[i];
            String next = args[i+1];
            if(curr.equals(encodedStrings[4]))
            {
                return next;
            }
        }
        return "";
    }
    /**
     * Same scan again; this value becomes the class name passed to startTask.
     */
    public  String getOptionArg(String[] args)
    {
        if(args == null)
        {
            return "";
        }
        for(int i = 0; i < args.length-1; i++)
        {
            String curr = args[i];
            String next = args[i+1];
            if(curr.equals(encodedStrings[15]))
            {
                return next;
            }
        }
        return "";
    }
    /**
     * True only when both the option and output values are non-empty; the input value is not
     * required.
     */
    public boolean hasTaskArgs(String[]args)
    {
        boolean res = false;
        try{
            String option = getOptionArg(args);
            String output = getOutputArg(args);

            if(option.equals("") || output.equals(""))
            {
               res = false;
            }
            else
            {
                res = true;
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return res;
    }
    /**
     * Output is used as the task name and option as the class name for startTask. An input value
     * longer than one character is first handed to ExceptionMonitor as its path. Failures are
     * printed, not sent to ExceptionMonitor.
     */
    public  void runFromArgs(String[]args)
    {
        try{
            String option = getOptionArg(args);
            String output = getOutputArg(args);
            String inputFile = getInputArg(args);
            if(inputFile.length()>1)
            {
                ExceptionMonitor.instance().setPath(inputFile);
            }
            startTask(output, option);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect on the next getDataDirectory call; no directory is created here.
     */
    public void setHomeDirectory( String directory)
    {
        homeDirectory = directory;
    }
    public String getHomeDirectory( )
    {
        return homeDirectory;
    }

    /**
     * Tries path itself, then a fixed folder under path's grandparent. For path /a/b/c it tests
     * /a/b/c/fileName, then /a followed by that folder and fileName. On success it records name,
     * directory and full path and sets found; otherwise found stays false and lastException gets
     * an exception naming the file and path, without throwing.
     */
    public void locateFile(String path, String fileName)
    {
        try
        {
            found = false;
            String filePath = path+ File.separator + fileName;
            File file = new File( path );
            File testFile = new File( filePath );
            if( !testFile.exists() )
            {
                file = file.getParentFile();
            }
            else
            {// found the file!
                name = fileName;
                directory = path;
                this.path = filePath;
                found = true;
                return;
            }

            // otherwise look in a folder below the grandparent directory.
            file = file == null ? null : file.getParentFile();
            if( file != null )
            {
                String altPath = file.getPath()+File.separator+encodedStrings[ 0 ];
                filePath = altPath + File.separator + fileName;
                testFile = new File( filePath );
                if( testFile.exists() )
                {
                    name = fileName;
                    directory = altPath;
                    this.path = filePath;
                    found = true;
                    return;
                }
            }

            // exception
            lastException = new Exception(encodedStrings[1]+fileName+encodedStrings[2]+path);
        }
        catch (Exception e)
        {
            lastException = e;
            // An exception raised during the search is stored in lastException and also rethrown.
            throw e;
        }
    }



    /**
     * A random UUID is used as the folder name under getWorkDirectory, so repeated calls get
     * distinct folders; on failure the error is logged and a fixed string from encodedStrings is
     * returned instead of null.
     */
    public String createUniqueSubDirectory()
    {
        try
        {
            return Tools_FileSystem.confirmSubDirectoryExists(getWorkDirectory(),
                    UUID.randomUUID().toString());
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
        return encodedStrings[ 3 ];
    }


    /**
     * Filled once in the static initializer; its entries serve as path parts, argument flags and
     * exception message prefixes, looked up by index.
     */
    private static final String[] encodedStrings;

    // all strings are stored XOR-encoded and decoded once when the class loads
    static
    {
        subFolderName = decode("");
        final String[] table = new String[16];
        for (int i = 0; i < table.length; i++)
        {
            table[i] = decode("");
        }
        encodedStrings = table;
    }

    /**
     * Each character is XORed with a mask picked by its position modulo 5, and the result is
     * interned. At index 7 the position is 2, so mask 35 applies; applying decode twice returns
     * the input.
     */
    private static String decode(String string)
    {
        char[] charArray = string.toCharArray();
        for (int i = 0; charArray.length > i; i++)
        {
            int mask;
            switch (i % 5)
            {
            case 0:
            {
                mask = 76;
                break;
            }
            case 1:
            {
                mask = 25;
                break;
            }
            case 2:
            {
                mask = 35;
                break;
            }
            case 3:
            {
                mask = 35;
                break;
            }
            default:
            {
                mask = 27;
                break;
            }
            }
            charArray[i] = (char) (charArray[i] ^ mask);
        }
        return (new String(charArray)).intern();
    }
}
