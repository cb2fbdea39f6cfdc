<#-- Version 2 of the bootstrap-style test report, self-contained. Root: TestResult. -->
<#include "Html_Plain_Report.ftl">
