<#-- Web page performance report, times in seconds. Root: WebPagePerfResult, or p when another template includes this one with embedded set. -->
<#if !p??><#assign p = .data_model></#if>
<#macro timings rows>
<table>
<tr><th>Name</th><th>Count</th><th>Duration Avg / Max / Min</th><th>Redirect to Fetch</th><th>DNS Lookup</th><th>Connection</th><th>Request to Response</th></tr>
<#list rows as n>
<tr><td>${n.name!}</td><td>${n.count}</td><td>${n.durationAverage} / ${n.durationMax} / ${n.durationMin}</td><td>${n.redirectToFetchStartAverage}</td><td>${n.domainLookupAverage}</td><td>${n.httpConnectionAverage}</td><td>${n.requestToResponseAverage}</td></tr>
</#list>
</table>
</#macro>
<#if !embedded??>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${p.projectName!} Web Page Performance Report</title>
<style>
body { font-family: sans-serif; margin: 20px; }
table { border-collapse: collapse; margin-bottom: 16px; }
th, td { border: 1px solid #999; padding: 4px 8px; text-align: left; }
th { background: #ddd; }
</style>
</head>
<body>
</#if>
<h1>${p.projectName!} Web Page Performance Report</h1>
<table>
<tr><th>Project</th><td>${p.projectName!}</td><th>Owner</th><td>${p.projectOwner!}</td></tr>
<tr><th>Suite</th><td>${p.suite!}</td><th>Module</th><td>${p.module!}</td></tr>
<tr><th>Environment</th><td>${p.environment!}</td><th>Date</th><td>${p.date!}</td></tr>
</table>
<h2>Navigations</h2>
<@timings p.navigationsAnalysis/>
<h2>Ajax Requests</h2>
<@timings p.ajaxesAnalysis/>
<h2>Pages</h2>
<#list p.pagesResult as page>
<h3>${page.first.name!}</h3>
<table>
<tr><th>Resource</th><th>Duration</th><th>Redirect to Fetch</th><th>DNS Lookup</th><th>Connection</th><th>Request to Response</th></tr>
<tr><td>(navigation) DOM construction ${page.first.domConstruction}, load event ${page.first.loadEvent}</td><td>${page.first.duration}</td><td>${page.first.redirectToFetchStart}</td><td>${page.first.domainLookup}</td><td>${page.first.httpConnection}</td><td>${page.first.requestToResponse}</td></tr>
<#list page.second as res>
<tr><td>${res.name!}</td><td>${res.duration}</td><td>${res.redirectToFetchStart}</td><td>${res.domainLookup}</td><td>${res.httpConnection}</td><td>${res.requestToResponse}</td></tr>
</#list>
</table>
</#list>
<#if !embedded??>
</body>
</html>
</#if>
