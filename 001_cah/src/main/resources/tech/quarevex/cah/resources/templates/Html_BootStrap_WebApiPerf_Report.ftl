<#-- Web API performance report. Root: WebApiPerfResult, or p when another template includes this one with embedded set. -->
<#if !p??><#assign p = .data_model></#if>
<#if !embedded??>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${p.projectName!} Web API Performance Report</title>
<style>
body { font-family: sans-serif; margin: 20px; }
table { border-collapse: collapse; margin-bottom: 16px; }
th, td { border: 1px solid #999; padding: 4px 8px; text-align: left; }
th { background: #ddd; }
</style>
</head>
<body>
</#if>
<h1>${p.projectName!} Web API Performance Report</h1>
<table>
<tr><th>Project</th><td>${p.projectName!}</td><th>Owner</th><td>${p.projectOwner!}</td></tr>
<tr><th>Suite</th><td>${p.suite!}</td><th>Module</th><td>${p.module!}</td></tr>
<tr><th>Environment</th><td>${p.environment!}</td><th>Date</th><td>${p.date!}</td></tr>
</table>
<table>
<tr><th>Method</th><th>Count</th><th>Average (Sec)</th><th>Error Rate</th></tr>
<tr><td>ALL</td><td>${p.totalCount}</td><td>${p.averageResTimeOfTotalBySecond}</td><td>${p.errRateOfTotalWithPercentage}</td></tr>
<tr><td>GET</td><td>${p.getCount}</td><td>${p.averageResTimeOfGetBySecond}</td><td>${p.errRateOfGetWithPercentage}</td></tr>
<tr><td>POST</td><td>${p.postCount}</td><td>${p.averageResTimeOfPostBySecond}</td><td>${p.errRateOfPostWithPercentage}</td></tr>
<tr><td>PUT</td><td>${p.putCount}</td><td>${p.averageResTimeOfPutBySecond}</td><td>${p.errRateOfPutWithPercentage}</td></tr>
<tr><td>DELETE</td><td>${p.deleteCount}</td><td>${p.averageResTimeOfDeleteBySecond}</td><td>${p.errRateOfDeleteWithPercentage}</td></tr>
<tr><td>Others</td><td>${p.othersCount}</td><td>${p.averageResTimeOfOthersBySecond}</td><td>${p.errRateOfOthersWithPercentage}</td></tr>
</table>
<h2>Samples</h2>
<table>
<tr><th>Method</th><th>Path</th><th>Count</th><th>Average (Sec)</th><th>Max (Sec)</th><th>Min (Sec)</th><th>Error Rate</th></tr>
<#list p.webApiPerfSamples as s>
<tr><td>${s.httpMethod!}</td><td>${s.httpPath!}</td><td>${s.count}</td><td>${s.averageResTimeBySecond}</td><td>${s.maxResTimeBySecond}</td><td>${s.minResTimeBySecond}</td><td>${s.errRateWithPercentage}</td></tr>
</#list>
</table>
<#if !embedded??>
</body>
</html>
</#if>
