package com.daltelin.pdt.core.template.action;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Applies Java and JET natures to the given projects, creates src and bin directories if
 * they do not already exist and creates default JET property settings. The JET nature is
 * added first and the Java nature last.
 */
public class OEJETAddNatureOperation implements IWorkspaceRunnable
{

    private static final String FILENAME_CLASSPATH = ".classpath"; //$NON-NLS-1$

    private static final String JET_SETTINGS_FILE = ".jetproperties"; //$NON-NLS-1$

    private static final String JAVA_NATURE_ID = "org.eclipse.jdt.core.javanature"; //$NON-NLS-1$

    private final List<IProject> projects;

    /**
     * @param projects collection of projects to convert
     */
    public OEJETAddNatureOperation(List<IProject> projects)
    {
        this.projects = projects;
    }

    @Override
    public void run(IProgressMonitor monitor) throws CoreException
    {
        // An empty list returns before beginTask, so the monitor is never started or marked done.
        if (projects.isEmpty())
        {
            return;
        }
        else
        {
            // The task total is one unit per project, and each project uses that one unit in
            // setDescription's sub-monitor.
            monitor.beginTask("Converting OpenEdge projects to JET projects", projects.size());

            for (IProject project : projects)
            {
                // Folders are made first so that src and bin already exist when the classpath and
                // JET settings that name them are written.
                createBinAndSrcDirectories(project, monitor);
                addJetAndJavaNature(monitor, project);
                createDefaultJetSettings(project, monitor);
            }
            monitor.done();
        }
    }

    private void addJetAndJavaNature(IProgressMonitor monitor,
            IProject project) throws CoreException
    {
        // Retrieve the project description, this holds references to any
        // existing project natures.
        IProjectDescription description = project.getDescription();

        // Get a list of all existing natures. Note: this needs to be safely
        // copied to a new structure so no modifications are made to the original
        // array as it represents a reference.
        String[] originalNatures = description.getNatureIds();

        List<String> newNatures = new ArrayList<String>();
        // Copies the ids into a new list so the array returned by the description is never changed
        // in place.
        Collections.addAll(newNatures, originalNatures);

        // add the JET nature as the first item in the list.
        if (!newNatures.contains("org.eclipse.emf.codegen.jet.IJETNature"))
        {
            newNatures.add(0, "org.eclipse.emf.codegen.jet.IJETNature");
        }
        // add the Java nature last.
        if (!newNatures.contains(JAVA_NATURE_ID))
        {
            newNatures.add(JAVA_NATURE_ID);
        }

        // set the new description to include the new nature
        description.setNatureIds(newNatures.toArray(new String[newNatures
                .size()]));
        // update the project information
        project.setDescription(description, new SubProgressMonitor(monitor, 1));

        // write .classpath file
        writeClasspathEntries(project, monitor);
    }

    /**
     * Creates a default jet settings file.
     * <p>
     * For example:<br>
     * <code>
     * <?xml version="1.0" encoding="UTF-8"?>
     * <jet-settings>
     * <template-container>templates</template-container>
     * <source-container>src</source-container>
     * </jet-settings>
     * 
     * @param project
     * @param monitor
     * @throws CoreException
     */
    private void createDefaultJetSettings(IProject project, IProgressMonitor monitor)
            throws CoreException
    {
        IFile jetSettingsFile = project.getFile(JET_SETTINGS_FILE);
        // An existing settings file is left as it is and never overwritten.
        if (!jetSettingsFile.exists())
        {
            StringBuffer settingsContent = new StringBuffer();
            settingsContent.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            settingsContent.append("<jet-settings>\n");
            settingsContent
                    .append("<template-container>templates</template-container>\n\t<source-container>src</source-container>\n");
            settingsContent.append("</jet-settings>");

            // getBytes uses the platform charset while the header declares UTF-8; the content here
            // is plain ASCII, so both give the same bytes.
            InputStream content = new ByteArrayInputStream(settingsContent.toString().getBytes());
            try
            {
                // With force false, creation fails with a CoreException if the workspace is out of
                // sync with the file system.
                jetSettingsFile.create(content, false, monitor);
            }
            finally
            {
                if (content != null)
                {
                    try
                    {
                        content.close();
                    }
                    catch (IOException e)
                    {
                        // Ignore
                    }
                }
            }
        }
    }

    /**
     * Creates the src and bin folders if they do not exist.
     * 
     * @param project
     * @throws CoreException
     */
    private void createBinAndSrcDirectories(IProject project,
            IProgressMonitor monitor) throws CoreException
    {

        IFolder folder = project.getFolder("src"); //$NON-NLS-1$
        if (!folder.exists())
        {
            // Not forced, and made local; an existing folder is skipped, so repeat runs do not
            // fail here.
            folder.create(false, true, monitor);
        }
        folder = project.getFolder("bin"); //$NON-NLS-1$
        if (!folder.exists())
        {
            folder.create(false, true, monitor);
        }
    }

    private void writeClasspathEntries(IProject project, IProgressMonitor monitor)
            throws CoreException
    {
        IFile classpathFile = project.getFile(FILENAME_CLASSPATH);
        // An existing .classpath is kept, so a project that already has one may not point at src
        // and bin.
        if (!classpathFile.exists())
        {
            StringBuffer classpathContents = new StringBuffer();
            classpathContents.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"); //$NON-NLS-1$
            classpathContents.append("<classpath>\n"); //$NON-NLS-1$
            // Source comes from src, the JRE container supplies the library, and output goes to
            // bin, matching the folders made earlier.
            classpathContents.append("<classpathentry kind=\"src\" path=\"src\"/>\n"); //$NON-NLS-1$
            classpathContents
                    .append("<classpathentry kind=\"con\" path=\"org.eclipse.jdt.launching.JRE_CONTAINER\"/>\n"); //$NON-NLS-1$
            classpathContents.append("<classpathentry kind=\"output\" path=\"bin\"/>\n"); //$NON-NLS-1$
            classpathContents.append("</classpath>"); //$NON-NLS-1$

            InputStream contents = new ByteArrayInputStream(classpathContents.toString().getBytes());
            try
            {
                classpathFile.create(contents, false, monitor);
            }
            finally
            {
                if (contents != null)
                {
                    try
                    {
                        contents.close();
                    }
                    catch (IOException e)
                    {
                        // Ignore
                    }
                }
            }
        }
    }

}
