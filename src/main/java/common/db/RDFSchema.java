package common.db;

public class RDFSchema
{
	public RDFSchema() throws Exception
	{
	}
}
