/*
 * Reads one clause per line from a text file, converts each through the clause's own SPARQL
 * translation, and writes the results line by line to a file sharing the base name with a .sparql
 * extension.
 */
package qa.test;

import common.lp.Clause;
import common.lp.ClauseParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class CQ2SPARQL {
	
	public static void main(String[] args) throws Exception {
		
		String path = "c:/tmp/";
		String file = "nic_q";
		String pref = null;
		String ext = ".txt";
		
		BufferedReader qbf = new BufferedReader(new FileReader(path + file + ext));
		String qline;
		ClauseParser cp = new ClauseParser();
		
		FileWriter fw = new FileWriter(new File(path + file +".sparql"));  	
		
		while ((qline=qbf.readLine())!=null) 
		{
			// Lines beginning with % are comments and are skipped.
			if (qline.startsWith("%")) continue;
				Clause c = cp.parseClause(qline,false);
				String s = c.CQ2SPARQL();
				// Since pref is null here, no PREFIX declaration is prepended.
				if (pref!=null) s = "PREFIX :<" + pref + "#> " + s;
				fw.write(s+"\n");
		}

		fw.close();
		qbf.close();

	}

}
