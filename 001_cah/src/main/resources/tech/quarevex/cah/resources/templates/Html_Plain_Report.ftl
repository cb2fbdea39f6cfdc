<#-- Test report of one run. Root: TestResult, or r when another template includes this one with embedded set. -->
<#if !r??><#assign r = .data_model></#if>
<#if !embedded??>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${r.projectName!} Test Report</title>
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
</#if>
<h1>${r.projectName!} Test Report</h1>
<table>
<tr><th>Project</th><td>${r.projectName!}</td><th>Owner</th><td>${r.projectOwner!}</td></tr>
<tr><th>Suite</th><td>${r.suite!}</td><th>Module</th><td>${r.module!}</td></tr>
<tr><th>Environment</th><td>${r.environment!}</td><th>Date</th><td>${r.date!}</td></tr>
<tr><th>Total Cases</th><td>${r.totalCaseNum}</td><th>Duration (Sec)</th><td>${r.totalDuration}</td></tr>
<tr><th>Passed</th><td>${r.passedCaseNum} (${r.passedRate!})</td><th>Failed</th><td>${r.failedCaseNum} (${r.failedRate!})</td></tr>
<tr><th>Skipped</th><td>${r.skippedCaseNum} (${r.skippedRate!})</td><th></th><td></td></tr>
</table>

<h2>Cases</h2>
<table>
<tr><th>Class</th><th>Method</th><th>Status</th><th>Duration (Sec)</th><th>Test IDs</th><th>Title</th><th>Submodule</th><th>Description</th><th>Records</th></tr>
<#list r.caseResults as c>
<tr>
<td>${c.cls!}</td><td>${c.method!}</td><td class="${c.status}">${c.status}</td><td>${c.duration}</td>
<td>${c.testIDs!}</td><td>${c.title!?html}</td><td>${c.submodule!?html}</td>
<td><#list c.descriptionLines as d>${d?html}<#sep><br></#list></td>
<td>
<#list c.recordMaps as rec>
<div>${rec.datetime!} [${rec.type!}] ${(rec.description!"")?html}<#if rec.result??> - ${rec.result}</#if><#if rec.expected?? || rec.actual??> (expected: ${(rec.expected!"")?html}, actual: ${(rec.actual!"")?html})</#if></div>
</#list>
</td>
</tr>
</#list>
</table>

<#if r.failureResults?has_content>
<h2>Failures</h2>
<#list r.failureResults as f>
<h3>${f.cls!}::${f.method!}</h3>
<table>
<tr><th>Clue</th><td><pre>${f.clueDetail?html}</pre></td></tr>
<tr><th>Logs</th><td>${f.logsSeparatedWithHtmlSpanAndColorful}</td></tr>
<#if f.screenshotBase64WithHeader?has_content>
<tr><th>Screenshot</th><td><img src="${f.screenshotBase64WithHeader}"></td></tr>
</#if>
</table>
</#list>
</#if>
<#if !embedded??>
</body>
</html>
</#if>
