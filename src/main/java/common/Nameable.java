/*
 * Lets a type report a display name through getName.
 */
package common;

public interface Nameable
{
	String getName();
}
