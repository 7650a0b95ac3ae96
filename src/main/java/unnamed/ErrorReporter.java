/*
 * Formats an error message and an optional throwable into one compact line, prints it, and, when
 * an applet is set, sends it to the code base's clienterror.ws endpoint as a query string. The
 * throwable's stack trace is condensed frame by frame into a short prefix of file:line and method
 * tokens, and the exception's own first line goes last. getSkillTypes is a separate helper that
 * returns a fixed table.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

public class ErrorReporter
{
	
	 static int errorCount;
	
	public static void reportError(String message, Throwable t, int _ignored_)
	{
		// The single catch below discards any Exception raised while building or sending the
		// report, so such failures do not reach the caller.
		try
		{
			String details = "";
			if(null != t)
			{
				Throwable actualThrowable = t;
				String prefix;
				// A WrappedRuntimeException contributes its message as the start of the prefix and
				// is replaced by its cause, whose trace is the one condensed.
				if(actualThrowable instanceof WrappedRuntimeException)
				{
					WrappedRuntimeException wrapped = (WrappedRuntimeException) actualThrowable;
					prefix = wrapped.message + " | ";
					actualThrowable = wrapped.cause;
				}
				else
				{
					prefix = "";
				}

				StringWriter stringWriter = new StringWriter();
				PrintWriter printWriter = new PrintWriter(stringWriter);
				actualThrowable.printStackTrace(printWriter);
				printWriter.close();
				String trace = stringWriter.toString();
				BufferedReader reader = new BufferedReader(new StringReader(trace));
				// The first trace line is the exception's own description; it is held back and
				// appended after all frames.
				String firstLine = reader.readLine();

				while(true)
				{
					String line = reader.readLine();
					if(line == null)
					{
						// The result has the form "prefix| firstLine", for example "msg | B:42
						// a.B.c | java.lang.X".
						details = prefix + "| " + firstLine;
						break;
					}
					boolean shouldAppend = true;


					int openParen = line.indexOf('(');
					int closeParen = line.indexOf(')', 1 + openParen);
					// A frame like "at a.B.c(B.java:42)" becomes the token "B:42": ".java" is cut
					// out and the method name dropped. A frame without a source position, such as
					// "(Native Method)", loses its parenthesised part and falls through to the
					// method-name path.
					if(openParen >= 0 && closeParen >= 0)
					{
						String coordinates = line.substring(openParen + 1, closeParen);
						int javaIndex = coordinates.indexOf(".java:");
						if(javaIndex >= 0)
						{
							String filename = coordinates.substring(0, javaIndex) + coordinates.substring(javaIndex + 5);
							prefix = prefix + filename + ' ';
							shouldAppend = false;
						}
						else
						{
							line = line.substring(0, openParen);
						}

					}



					if(shouldAppend)
					{
						String cleaned = line.trim();
						// Takes the last space- or tab-separated word, so "at a.B.c" gives "a.B.c"
						// and "... 5 more" gives "more".
						String functionName = cleaned.substring(1 + cleaned.lastIndexOf(' '));
						functionName = functionName.substring(1 + functionName.lastIndexOf('\t'));
						prefix = prefix + functionName + ' ';
					}
				}
			}

			if(message != null)
			{
				if(null != t)
				{
					// The separator is added only when a condensed trace precedes the message.
					details = details + " | ";
				}

				details = details + message;
			}

			System.out.println("Error: " + details);
			// These characters would split or end the query string, so ':' becomes '.' and the
			// rest '_'; the token "B:42" is sent as "B.42".
			String sanitized = details.replace(':', '.').replace('@', '_').replace('&', '_').replace('#', '_');
			// Without an applet the report is only printed.
			if(WrappedRuntimeException.applet == null)
			{
				return;
			}

			URL reportUrl = new URL(WrappedRuntimeException.applet.getCodeBase(), "clienterror.ws?cv=" + RangeEntry.sizeLimit + "&cs=" + MenuBuilder.pendingCount + "&u=" + WrappedRuntimeException.baseUrl + "&v1=" + AppletLauncher.javaVendor + "&v2=" + AppletLauncher.javaVersion + "&ct=" + QueryString.instances + "&e=" + sanitized);
			// Opening the stream sends the request; one byte is read and the rest of the response
			// is ignored.
			DataInputStream inputStream = new DataInputStream(reportUrl.openStream());
			inputStream.read();
			inputStream.close();
		}
		catch(Exception ignored)
		{
		}

	}
	
	/**
	 * Returns a new array of the 118 AnimType constants animType0 to animType117, in order.
	 */
	public static AnimType[] getSkillTypes(int _ignored_)
	{
		return new AnimType[] {
			AnimType.animType0, AnimType.animType1, AnimType.animType2, AnimType.animType3, AnimType.animType4, AnimType.animType5, AnimType.animType6, AnimType.animType7, AnimType.animType8, AnimType.animType9,
			AnimType.animType10, AnimType.animType11, AnimType.animType12, AnimType.animType13, AnimType.animType14, AnimType.animType15, AnimType.animType16, AnimType.animType17, AnimType.animType18,
			AnimType.animType19, AnimType.animType20, AnimType.animType21, AnimType.animType22, AnimType.animType23, AnimType.animType24, AnimType.animType25, AnimType.animType26, AnimType.animType27,
			AnimType.animType28, AnimType.animType29, AnimType.animType30, AnimType.animType31, AnimType.animType32, AnimType.animType33, AnimType.animType34, AnimType.animType35, AnimType.animType36,
			AnimType.animType37, AnimType.animType38, AnimType.animType39, AnimType.animType40, AnimType.animType41, AnimType.animType42, AnimType.animType43, AnimType.animType44, AnimType.animType45,
			AnimType.animType46, AnimType.animType47, AnimType.animType48, AnimType.animType49, AnimType.animType50, AnimType.animType51, AnimType.animType52, AnimType.animType53, AnimType.animType54,
			AnimType.animType55, AnimType.animType56, AnimType.animType57, AnimType.animType58, AnimType.animType59, AnimType.animType60, AnimType.animType61, AnimType.animType62, AnimType.animType63,
			AnimType.animType64, AnimType.animType65, AnimType.animType66, AnimType.animType67, AnimType.animType68, AnimType.animType69, AnimType.animType70, AnimType.animType71, AnimType.animType72,
			AnimType.animType73, AnimType.animType74, AnimType.animType75, AnimType.animType76, AnimType.animType77, AnimType.animType78, AnimType.animType79, AnimType.animType80, AnimType.animType81,
			AnimType.animType82, AnimType.animType83, AnimType.animType84, AnimType.animType85, AnimType.animType86, AnimType.animType87, AnimType.animType88, AnimType.animType89, AnimType.animType90,
			AnimType.animType91, AnimType.animType92, AnimType.animType93, AnimType.animType94, AnimType.animType95, AnimType.animType96, AnimType.animType97, AnimType.animType98, AnimType.animType99,
			AnimType.animType100, AnimType.animType101, AnimType.animType102, AnimType.animType103, AnimType.animType104, AnimType.animType105, AnimType.animType106, AnimType.animType107,
			AnimType.animType108, AnimType.animType109, AnimType.animType110, AnimType.animType111, AnimType.animType112, AnimType.animType113, AnimType.animType114, AnimType.animType115,
			AnimType.animType116, AnimType.animType117
		};
	}
}
