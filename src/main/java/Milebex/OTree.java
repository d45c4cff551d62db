package Milebex;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * JTree that exports its nodes as indented text and prints itself. Pages after 0 rely on the
 * layout fields that the call for page 0 computes.
 */
public class OTree extends JTree implements Printable {
    protected static ResourceBundle otreeBundle = ResourceBundle.getBundle("Milebex/OTree");
    private static Logger log = LogManager.getLogger(OTree.class);
    private JLabel baseLabel = new JLabel();
    private Font smallFont = baseLabel.getFont().deriveFont(baseLabel.getFont().getSize() - 1f);
    private Font titleFont = baseLabel.getFont().deriveFont(baseLabel.getFont().getSize() + 3f);
    private Font footerFont = baseLabel.getFont().deriveFont(baseLabel.getFont().getSize() + 1f);
    private String headerText = otreeBundle.getString("details");
    private boolean pageNumFooter = true;
    private int linesPerPage = 0;
    private int totalLines = 0;
    private Vector wrappedRows = new Vector();

    public OTree(DefaultMutableTreeNode root) {
        super(root);
    }

    /**
     * Applies the same per-node text rules as writeTree, but writes nothing. Always returns true.
     */
    public boolean getTreeDetails(boolean exportNonUtf, String dataEncoding){
        log.info("Writing Tree Data and Data Encoding is: " + dataEncoding);

        String bullet = "\u2022 "; // nice round bullet
        if (exportNonUtf)
            bullet = "- "; // use old-style dash

            int myLevel;
            String nodeString;
            DefaultMutableTreeNode node;
            TreeModel model = this.getModel();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
            Enumeration theNodes = root.preorderEnumeration();
            boolean writeBOM = System.getProperty("hoboware.write.bom.on.export", "").equals("true");

            while (theNodes.hasMoreElements()) {
                node = (DefaultMutableTreeNode) theNodes.nextElement();
                nodeString = node.toString();
                // Strips tags only when the label starts with "<HTML>" or "<html>". The lazy ".*?"
                // removes each tag on its own, so "<html><b>A</b>" becomes "A".
                if (nodeString.indexOf("<HTML>") == 0 || nodeString.indexOf("<html>") == 0)
                    nodeString = nodeString.replaceAll("\\<.*?\\>", "");
                if (exportNonUtf)
                    nodeString = nodeString.replaceAll("\u00B0", "*");
                if (node.isLeaf())
                    nodeString = bullet + nodeString;
                // The root (level 0) and its children (level 1) get no tab; each deeper level adds
                // one. For example, level 3 gets two tabs.
                myLevel = 1;
                while (myLevel < node.getLevel()) {
                    nodeString = "\t" + nodeString;
                    myLevel += 1;
                }
            }
        return true;
    }

    /**
     * Writes one CRLF-terminated line per node, in preorder, using dataEncoding. On any
     * IOException, including an unknown encoding name, it shows an error dialog and returns false.
     */
    public boolean writeTree(File outFile, boolean exportNonUtf, String dataEncoding){
        try {
            FileOutputStream fos = new FileOutputStream(outFile);
            OutputStreamWriter fw = new OutputStreamWriter(fos, dataEncoding);
            log.info("Writing Tree Data and Data Encoding is: " + dataEncoding);

            String bullet = "\u2022 "; // nice round bullet
            if (exportNonUtf)
                bullet = "- "; // use old-style dash

            int myLevel;
            String nodeString;
            DefaultMutableTreeNode node;

            TreeModel model = this.getModel();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
            Enumeration theNodes = root.preorderEnumeration();

            boolean writeBOM = System.getProperty("hoboware.write.bom.on.export", "").equals("true");
            // write to file
            if (dataEncoding.equals("utf-8") && writeBOM) {
                log.info("Encoding is UTF-8, writing a Byte Order Marker to beginning of Export");
                fw.append('\ufeff');
            }

            while (theNodes.hasMoreElements()) {
                node = (DefaultMutableTreeNode) theNodes.nextElement();
                nodeString = node.toString();
                if (nodeString.indexOf("<HTML>") == 0 || nodeString.indexOf("<html>") == 0)
                    nodeString = nodeString.replaceAll("\\<.*?\\>", "");
                // In non-UTF mode, the degree sign becomes "*" and the bullet becomes a dash, so
                // neither character needs a Unicode encoding.
                if (exportNonUtf)
                    nodeString = nodeString.replaceAll("\u00B0", "*");
                if (node.isLeaf())
                    nodeString = bullet + nodeString;
                myLevel = 1;
                while (myLevel < node.getLevel()) {
                    nodeString = "\t" + nodeString;
                    myLevel += 1;
                }
                // Uses CRLF line endings on every platform.
                fw.write(nodeString + "\r\n");
            }
            fw.flush();
            fw.close();
        }
        catch (IOException ie){
            JOptionPane.showMessageDialog(null, UIMessageLibrary.getMessage(UIMessageLibrary.ERROR_RENAMING_TEMPFILE), otreeBundle.getString("write.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     *  Prints this tree
     */
    public void printTree() {
        PageFormat pageFormat = new PageFormat();

        // get a PrinterJob object
        PrinterJob job = PrinterJob.getPrinterJob();

        // make this object's print() method called by printing system
        job.setPrintable(this, pageFormat);

        // printDialog returns false when the user cancels; nothing is printed then.
        boolean doPrint = job.printDialog();

        if (doPrint)
        {
            try
            {
                // call this object's print() method
                job.print();
            }
            catch (Exception e)
            {
                JOptionPane.showMessageDialog(getTopLevelAncestor(),
                    MessageFormat.format(otreeBundle.getString("printing.details.failed.0"), new Object[]{e.getMessage()}),
                    otreeBundle.getString("print.error"), JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * Writes the tree text to a graphics context
     * @param g Graphics
     * @param pf PageFormat
     * @param page int
     * @return int
     */
    @Override
    public int print(Graphics g, PageFormat pf, int page) {
        // nothing to print without a graphics context
        if (g == null)
            return NO_SUCH_PAGE;

        // cast to 2D
        Graphics2D g2 = (Graphics2D) g;

        // translate to the printable area
        g2.translate((int) pf.getImageableX(), (int) pf.getImageableY());

        // first page, so, calculate height so we can determine how many tree lines per page and total lines
        if (page == 0) {
            // Width is truncated to whole points. It limits both the wrapped detail lines and the
            // title.
            int iWidth = (int) pf.getImageableWidth(); // printable width

            // prepare tree, by wrapping lines that are too long
            prepareTreeVector(iWidth, g2.getFontMetrics(smallFont));

            // Example: a title font 18 high gives a 22-point header band.
            int headerHeight = g2.getFontMetrics(titleFont).getHeight() + 4; // press ahead 4 pixels
            int footerHeight = 0;
            if (this.pageNumFooter)
                footerHeight = g2.getFontMetrics(footerFont).getHeight();
            int lineHeight = g2.getFontMetrics(smallFont).getHeight(); // for the details

            // heights in pixels
            linesPerPage = ((int) pf.getImageableHeight() - headerHeight - footerHeight) / lineHeight;

            // calculate total number of lines for this tree
            totalLines = getTotalLines();

            // recalc header width if too wide
            FontMetrics fontMetrics2 = g2.getFontMetrics(titleFont);
            // Clips from the longest prefix down and stores the result in headerText. The clipped
            // title therefore stays for later pages, later prints and getHeaderText. If no prefix
            // fits, the title is left as it was.
            if (fontMetrics2.stringWidth(headerText) > iWidth){
                String ellipses = "...";
                int targetWidth = iWidth - fontMetrics2.stringWidth(ellipses);

                for (int ix = headerText.length() -1 ; ix > 0 ; ix--){
                    String clippedText = headerText.substring(0, ix);

                    if (fontMetrics2.stringWidth(clippedText) <= targetWidth){
                        headerText = clippedText + ellipses;
                        break;
                    }
                }
            }
        }

        // calculate total number of pages
        int totalPages = (int) Math.ceil((double) totalLines / (double) linesPerPage);

        // stop at the last page
        if ( page >= totalPages)
            return NO_SUCH_PAGE;

        // each page gets a title/header
        // change font to title
        g2.setFont(this.titleFont);

        FontMetrics fontMetrics = g2.getFontMetrics();
        int stringWidth = fontMetrics.stringWidth(this.headerText);
        int x = (int) pf.getImageableWidth() / 2 - stringWidth / 2;
        int y = fontMetrics.getHeight();
        g2.drawString(this.headerText, x, y);
        y += 4; // add small space after title

        // text for footer
        String pageNumberText = (MessageFormat.format(otreeBundle.getString("page.0"), new Object[]{ new Integer(page + 1)}));

        int myLevel;
        int wrappedRect;
        int wrappedLine;
        String nodeString;
        DefaultMutableTreeNode node;

        TreeModel model = this.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        Enumeration theNodes = root.preorderEnumeration();

        // use smaller font for details
        g2.setFont(smallFont);
        int nodeHeight = g2.getFontMetrics().getHeight();
        int lineNumber = 0; // start with zero line number always
        // wrappedRows was built from the same preorder walk, so index wrappedRect pairs each node
        // with its own wrapped lines.
        for (wrappedRect=0; wrappedRect < wrappedRows.size(); wrappedRect++){
            if (!theNodes.hasMoreElements())
                break;
            node = (DefaultMutableTreeNode) theNodes.nextElement();
            Vector wrappedLines = (Vector) wrappedRows.get(wrappedRect);
            for (wrappedLine = 0; wrappedLine<wrappedLines.size(); wrappedLine++){
                // Lines before this page are counted but not drawn. With 43 lines per page, page 1
                // starts drawing at line 43.
                if (lineNumber >= page* linesPerPage){
                    nodeString = (String) wrappedLines.get(wrappedLine);
                    if (node.isRoot())
                        g2.setFont(g2.getFont().deriveFont(Font.ITALIC));
                    else if (node.getLevel() == 1)
                        g2.setFont(g2.getFont().deriveFont(Font.BOLD));
                    else
                        g2.setFont(smallFont);
                    // The x indent of 10 per level matches the width that prepareTreeVector
                    // subtracts for that level.
                    g2.drawString(nodeString, 10 * node.getLevel(), y += nodeHeight);

                    // print page footer if we're on the 'lastLine'
                    if (pageNumFooter) {
                        // this is the last line of this page, add page number at bottom
                        if (lineNumber == linesPerPage * (page + 1) - 1) {
                            // change to footer font
                            g2.setFont(footerFont);
                            fontMetrics = g2.getFontMetrics();
                            stringWidth = fontMetrics.stringWidth(pageNumberText);
                            x = (int) pf.getImageableWidth() / 2 - stringWidth / 2;
                            y += fontMetrics.getHeight();
                            g2.drawString(pageNumberText, x, y);
                            return PAGE_EXISTS;
                        }
                        // or we're at the end
                        else if (page + 1 == totalPages && lineNumber == totalLines - 1) {
                            // change to footer font
                            g2.setFont(footerFont);
                            fontMetrics = g2.getFontMetrics();
                            stringWidth = fontMetrics.stringWidth(pageNumberText);
                            x = (int) pf.getImageableWidth() / 2 - stringWidth / 2;
                            y = (int) pf.getImageableHeight() - 2;
                            g2.drawString(pageNumberText, x, y);
                            return PAGE_EXISTS;
                        }
                    }
                }
                lineNumber++;
            }
        }
        // if no footer ended the page early, the page still exists
        return PAGE_EXISTS;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public boolean hasPageNumFooter() {
        return pageNumFooter;
    }

    public void setPageNumFooter(boolean pageNumFooter) {
        this.pageNumFooter = pageNumFooter;
    }


    /**
     * Loops through the tree returning total line count
     * @return int
     */
    protected int getTotalLines() {
        // The sum of wrapped line counts equals the number of printed detail lines.
        int totalRows = 0;
        for (int wrappedRow = 0; wrappedRow < wrappedRows.size(); wrappedRow++) {
            Vector wrappedLines = (Vector) wrappedRows.get(wrappedRow);
            totalRows += wrappedLines.size();
        }
        return totalRows;
    }

    /**
     * Rebuilds wrappedRows with one Vector of strings per node, in preorder. Leaves always get the
     * round bullet here, whatever the export setting.
     */
    protected void prepareTreeVector(int containerWidth, FontMetrics fontMetrics){
        // wipe out any previous vectors
        wrappedRows.removeAllElements();
        String currentNodeText;
        TreeModel model = this.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        Enumeration theNodes = root.preorderEnumeration();

        int wordWidth;
        String wrappedLine; // the wrapped tree line
        int allowedWidth; // wrapping less indentation
        int thisChar;
        char c;
        DefaultMutableTreeNode node;
        int elementIndex = 0;

        while (theNodes.hasMoreElements()) {
            allowedWidth = containerWidth;
            node = (DefaultMutableTreeNode) theNodes.nextElement();
            // Example: width 468 at level 2 leaves 448 points.
            allowedWidth -= 10 * node.getLevel();
            currentNodeText = node.toString();
            if (currentNodeText.indexOf("<HTML>") == 0 || currentNodeText.indexOf("<html>") == 0)
                currentNodeText = currentNodeText.replaceAll("\\<.*?\\>", "");
            if (node.isLeaf())
                currentNodeText = "\u2022 " + currentNodeText;
            Vector wrappedLines = new Vector();

            if ((wordWidth = fontMetrics.stringWidth(currentNodeText)) > allowedWidth) {
                // word is too large to fit on one line'
                // will need to split up string
                wrappedLine = "";

                for (thisChar = 0; thisChar < currentNodeText.length(); thisChar++) {
                    c = currentNodeText.charAt(thisChar);
                    // add current character to line
                    wrappedLine += c;

                    // check width, if wider or equal to allowed draw trimmed line and start new line
                    if (fontMetrics.stringWidth(wrappedLine) >= allowedWidth) {
                        int lastSpace = -1;

                        // only trim if we're not ending at a linefeed already
                        if (!Character.isWhitespace(c)) {
                            // Example: for "alpha bet" overflowing at 't', lastSpace is 5, the
                            // line becomes "alpha", and thisChar steps back so the next line
                            // resumes at the space.
                            lastSpace = Math.max(wrappedLine.lastIndexOf(' '), wrappedLine.lastIndexOf('\n'));
                            // a break at the start of the line would not advance, so keep the whole line
                            if (lastSpace <= 0)
                                lastSpace = wrappedLine.length();
                            thisChar -= (wrappedLine.length() - lastSpace);
                            wrappedLine = wrappedLine.substring(0, lastSpace);
                        }
                        wrappedLines.add( wrappedLine);
                        wrappedLine = "";
                    }
                }
                // add leftovers
                wrappedLines.add( wrappedLine);
            } else { // word
                wrappedLines.add( currentNodeText);
            }
            // add vector to vectors
            wrappedRows.add(elementIndex, wrappedLines);
            elementIndex++;
        }
    }
}
