/*
 * Names the settings read through Config.getGlobalParameter, which uses each constant's name as
 * the exact key searched in the environment, system properties and properties files, so renaming a
 * constant changes what is looked up.
 */
package tech.quarevex.cah.common.config;

public enum GlobalConfigKey {

	Project_Name,

	Project_Owner,

	Selenium_Driver_Mode,

	Remote_Driver_Service_URL,

	Driver_Browser_Name,

	Browser_Headless,

	Browser_Arguments,

	Browser_Unexpected_Alert_Behaviour,

	Driver_Implicit_Timeout,

	Driver_Script_Timeout,

	Driver_PageLoad_Timeout,

	Failure_Screenshot_Strategy,

	Retry_Count,

	Log_Level,

	Log_TimeZone,

	Test_Environment,

	TEST_DATA_TYPE,

	SSH_Client,

	Cryptor_Provider,

	Report_Type,

	Enable_Report_Aggregation,

	Report_Aggregation_Endpoint,

	Dashboard_Type,

	Keep_Reports,

	Enable_Performance_Monitor,

	Monitor_Provider;

}
