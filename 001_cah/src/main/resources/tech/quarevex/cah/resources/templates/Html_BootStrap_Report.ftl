<#-- Bootstrap-style test report, self-contained: the same page as the plain report. Root: TestResult. -->
<#include "Html_Plain_Report.ftl">
