<#-- Test report with the performance sections of the enabled monitors, self-contained. Root: TotalResults. -->
<#assign embedded = true>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${testResult.projectName!} Test Report</title>
<style>
body { font-family: sans-serif; margin: 20px; }
table { border-collapse: collapse; margin-bottom: 16px; }
th, td { border: 1px solid #999; padding: 4px 8px; text-align: left; vertical-align: top; }
th { background: #ddd; }
.PASSED { color: green; } .FAILED { color: red; } .SKIPPED { color: orange; }
pre { white-space: pre-wrap; margin: 0; }
img { max-width: 100%; }
</style>
</head>
<body>
<#assign r = testResult>
<#include "Html_Plain_Report.ftl">
<#if enabledWebapiPerfMonitor && webApiPerfResult??>
<#assign p = webApiPerfResult>
<#include "Html_BootStrap_WebApiPerf_Report.ftl">
</#if>
<#if enabledWebuiPerfMonitor && webPagePerfResult??>
<#assign p = webPagePerfResult>
<#include "Html_BootStrap_WebPagePerf_Report.ftl">
</#if>
</body>
</html>
