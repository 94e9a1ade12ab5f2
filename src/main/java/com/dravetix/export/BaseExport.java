/*
 * Shared base for exporters: subclasses implement export and use the protected output folder, file
 * name and parent component. selectPathOutPut reuses one folder-only chooser, opened at the last
 * folder picked or at the working directory the first time, and leaves pathOutput holding the
 * chosen absolute path, or null when the dialog is dismissed.
 */
package com.dravetix.export;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public abstract class BaseExport {

    protected String pathOutput = null;

    /**
     * Set only when a folder is approved, so a dismissed dialog still reopens at the last folder
     * that was chosen.
     */
    private String lastPathOutput = null;

    protected String fileName = null;
    
    protected Component parent;

    private JFileChooser jFileChooser = null;

    public abstract String export();
    
    public abstract String export(ExportGeneratorHelper mEGH);

    public Component getComponentParent() {
        return parent;
    }

    public void setComponentParent(Component parent) {
        this.parent = parent;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    protected void selectPathOutPut() {
        if (jFileChooser == null) {
            jFileChooser = new JFileChooser();
        }

        String currentDir = ".";

        if (lastPathOutput != null) {
            currentDir = lastPathOutput;
        }

        jFileChooser.setCurrentDirectory(new File(currentDir));

        jFileChooser.setDialogTitle("Veuillez choisir le dossier de destination");

        jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        jFileChooser.setAcceptAllFileFilterUsed(false);

        if (jFileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            pathOutput = jFileChooser.getSelectedFile().getAbsolutePath();

            lastPathOutput = pathOutput;
        } else {
            pathOutput = null;
        }
    }

}
